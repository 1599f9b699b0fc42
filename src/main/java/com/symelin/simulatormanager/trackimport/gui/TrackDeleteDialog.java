/*
 * Builds a modal dialog that lists deletable track networks with their scenario count and distinct
 * session count, and deletes the one the user picks. The constructor loads every row from the
 * database before the dialog is shown. A table selection listener stores the chosen row in the
 * shared selection field. The Delete action reads that field, builds a confirmation message from
 * the two counts, then marks the network for deletion and saves it. It reports success or failure
 * in a message box, and the dialog hides only after a successful delete or on Cancel.
 */
package com.symelin.simulatormanager.trackimport.gui;

import com.symelin.common.dataobjects.DBScenarioManager;
import com.symelin.common.dataobjects.DBSimSession;
import com.symelin.common.dataobjects.DBSimSessionManager;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkManager;
import com.symelin.common.log.Tracer;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The dialog is modal, so whatever opened it blocks until Delete succeeds or Cancel hides it.
 */
public class TrackDeleteDialog extends JDialog {
    private static final Tracer tracer = Tracer.getInstance();

    private SortedTable trackTable;
    private TrackNetworkTableModel tableModel = new TrackNetworkTableModel();
    /**
     * The sorter wraps the model, so table row indexes are view positions and must go through
     * getModelIndex before indexing the model's data.
     */
    private TableSorter tableSorter = new TableSorter(tableModel);
    private JButton delete = new JButton(SimulatorManagerI18N.t("Delete"), EditingIcons.DELETE);
    private JButton cancel = new JButton(SimulatorManagerI18N.t("Cancel"));

    /**
     * Holds the row chosen in the table, or null when none is chosen. The selection listener
     * writes it and the Delete action reads it.
     */
    private TrackNetworkData selection;

    TrackDeleteDialog() {
        super(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Delete Track"), true);

        trackTable = new SortedTable(tableSorter);
        // Single selection means selection always stands for at most one track network.
        trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        trackTable.getTableHeader().setReorderingAllowed(true);
        trackTable.getColumnModel().setColumnSelectionAllowed(false);
        trackTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped so the lookup runs once, after the selection
                // settles.
                if (!e.getValueIsAdjusting()) {
                    // When nothing is selected, getSelectedRow gives -1. Any index outside the
                    // data makes getDataAtRow return null, which disables Delete.
                    selection = tableModel.getDataAtRow(tableSorter.getModelIndex(trackTable.getSelectedRow()));
                    delete.setEnabled(selection != null);
                    tracer.debugFmt("Selected: %s", selection);
                }
            }
        });

        // Only networks the manager loads as deletable are offered, so the table never lists the
        // others.
        DBTrackNetworkManager trackNetworks = new DBTrackNetworkManager(DBTrackNetworkManager.LoadDeletable.DELETABLE_ONLY);
        trackNetworks.load();
        // The array is sized from size() before iterating, so the loop must yield exactly that
        // many networks to fill it.
        TrackNetworkData[] trackData = new TrackNetworkData[trackNetworks.size()];
        int index = 0;
        for (DBTrackNetwork track : trackNetworks) {
            DBScenarioManager scenarios = new DBScenarioManager(track);
            scenarios.load();
            DBSimSessionManager sessions = new DBSimSessionManager(track);
            sessions.load();
            // Session ids go into a set so repeated ids count once. For example, sessions with ids
            // 5, 5 and 7 give a session count of 2.
            Set<Integer> sessionIds = new HashSet<Integer>();
            for (DBSimSession session : sessions) {
                sessionIds.add(session.getSessionId());
            }
            trackData[index++] = new TrackNetworkData(track, scenarios.size(), sessionIds.size());
        }
        // setData fires a data-changed event, so the table redraws with the loaded rows.
        tableModel.setData(trackData);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(trackTable);

        final TrackDeleteDialog dialog = this;
        
        // Delete stays disabled until the listener finds a non-null selection.
        delete.setEnabled(false);
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selection != null) {
                    String message;
                    // The nested branches choose singular or plural wording from the two counts.
                    // For example, 2 scenarios and 1 session take the "{1} Scenarios and 1
                    // Session" text with {1}=2.
                    if (selection.sessionCount == 0) {
                        if (selection.scenarioCount == 0) {
                            // With no scenarios and no sessions the association sentence is empty,
                            // so the confirmation starts with a blank line before the warning.
                            message = "";
                        }
                        else if (selection.scenarioCount == 1) {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with 1 Scenario."), selection.dataObject.getTrackNetworkName());
                        }
                        else {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with {1} Scenarios."), selection.dataObject.getTrackNetworkName(), selection.scenarioCount);
                        }
                    }
                    else if (selection.sessionCount == 1) {
                        if (selection.scenarioCount == 0) {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with 1 Session."), selection.dataObject.getTrackNetworkName());
                        }
                        else if (selection.scenarioCount == 1) {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with 1 Scenario and 1 Session."), selection.dataObject.getTrackNetworkName());
                        }
                        else {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with {1} Scenarios and 1 Session."), selection.dataObject.getTrackNetworkName(), selection.scenarioCount);
                        }
                    }
                    else {
                        if (selection.scenarioCount == 0) {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated {1} Sessions."), selection.dataObject.getTrackNetworkName(), selection.sessionCount);
                        }
                        else if (selection.scenarioCount == 1) {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with 1 Scenario and {1} Sessions."), selection.dataObject.getTrackNetworkName(), selection.sessionCount);
                        }
                        else {
                            message = MessageFormat.format(SimulatorManagerI18N.t("{0} is associated with {1} Scenarios and {2} Sessions."), selection.dataObject.getTrackNetworkName(), selection.scenarioCount, selection.sessionCount);
                        }
                    }
                    // The association sentence becomes argument {0} of the warning, so the counts
                    // appear ahead of the in-progress caution.
                    message = MessageFormat.format(SimulatorManagerI18N.t("{0}\n" +
                            "Check that there are no simulations in progress as deleting track network and scenarios with a session in progress will cause unpredictable behaviour.\n" +
                            "Do you want to continue?"), message);
                    // OK_OPTION and YES_OPTION are both 0, so comparing with YES_OPTION detects OK
                    // here.
                    if (JOptionPane.showConfirmDialog(dialog, message, SimulatorManagerI18N.t("Delete Track Network"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
                        boolean success = false;
                        try {
                            // Deletion happens by marking the object and then saving it. An
                            // exception is logged and leaves success false, so it is reported the
                            // same as a failed save.
                            selection.dataObject.markForDelete();
                            success = selection.dataObject.save();
                        }
                        catch (Exception ex) {
                            tracer.error(ex);
                        }
                        if (success) {
                            JOptionPane.showMessageDialog(dialog, MessageFormat.format(SimulatorManagerI18N.t("{0} has been successfully deleted."), selection.dataObject.getTrackNetworkName()), SimulatorManagerI18N.t("Track Deleted"), JOptionPane.INFORMATION_MESSAGE);
                            // The dialog hides only after a successful delete. On failure it stays
                            // open so the user can retry or cancel.
                            dialog.setVisible(false);
                        }
                        else {
                            // On failure the save exception kept by the data object is logged
                            // before the user is told.
                            tracer.error(selection.dataObject.getSaveException());
                            JOptionPane.showMessageDialog(dialog, MessageFormat.format(SimulatorManagerI18N.t("{0} could not be deleted."), selection.dataObject.getTrackNetworkName()), SimulatorManagerI18N.t("Track Deleted"), JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                }
            }
        });

        cancel.setEnabled(true);
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TrackDeleteDialog.this.setVisible(false);
            }
        });

        // The bottom inset of 10 keeps the buttons off the dialog edge, and the top inset of 0
        // relies on the table's own bottom inset of 10 for spacing.
        Insets buttonInsets = new Insets(0, 10, 10, 10);
        this.setLayout(new GridBagLayout());
        // The table spans both columns and takes all spare space (weights 1,1). The buttons sit in
        // row 1 with weighty 0, Delete anchored east and Cancel west, so they meet at the centre.
        this.add(scrollPane, new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.add(delete, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, buttonInsets, 0, 0));
        this.add(cancel, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, buttonInsets, 0, 0));

        this.pack();
        // pack sizes the dialog before it is centred, so the centring uses the final size.
        this.setLocationRelativeTo(SimulatorManagerFrame.getInstance());
    }

    /**
     * Presents the loaded rows as four read-only string columns: name, description, scenario count
     * and session count.
     */
    private class TrackNetworkTableModel extends AbstractTableModel {
        private String[] columnNames = {SimulatorManagerI18N.t("Name"), SimulatorManagerI18N.t("Description"), SimulatorManagerI18N.t("Scenario Count"), SimulatorManagerI18N.t("Session Count")};
        private TrackNetworkData[] data;

        public TrackNetworkTableModel() {
        }

        /**
         * Replaces the row array as given, without copying it, then notifies listeners so the
         * table refreshes.
         */
        public void setData(TrackNetworkData[] aNetworks) {
            data = aNetworks;
            this.fireTableDataChanged();
        }

        /**
         * Returns null for any row outside 0..length-1, which callers treat as no selection.
         */
        public TrackNetworkData getDataAtRow(int aRow) {
            TrackNetworkData result = null;
            if (aRow >= 0 && aRow < data.length) {
                result = data[aRow];
            }
            return result;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Reports zero rows until setData supplies an array.
         */
        public int getRowCount() {
            int result = 0;
            if (data != null) {
                result = data.length;
            }
            return result;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        /**
         * Every value is a String, with the counts turned into text by String.valueOf. A column
         * outside 0-3 returns null.
         */
        public Object getValueAt(int row, int col) {
            String result = null;
            TrackNetworkData track = data[row];
            switch (col) {
                case 0: result = track.dataObject.getTrackNetworkName(); break;
                case 1: result = track.dataObject.getDescription(); break;
                case 2: result = String.valueOf(track.scenarioCount); break;
                case 3: result = String.valueOf(track.sessionCount); break;
            }
            return result;
        }
    }

    /**
     * Immutable row holding a network and the counts worked out once at load time.
     */
    private static class TrackNetworkData {
        final DBTrackNetwork dataObject;
        final int scenarioCount;
        final int sessionCount;

        TrackNetworkData(DBTrackNetwork aDataObject, int aScenarioCount, int aSessionCount) {
            // These checks run only when assertions are enabled.
            assert aDataObject != null;
            assert aScenarioCount >= 0;
            assert aSessionCount >= 0;
            this.dataObject = aDataObject;
            this.scenarioCount = aScenarioCount;
            this.sessionCount = aSessionCount;
        }

        /**
         * The name is what the debug trace in the selection listener prints for the chosen row.
         */
        public String toString() {
            return dataObject.getTrackNetworkName();
        }
    }
}
