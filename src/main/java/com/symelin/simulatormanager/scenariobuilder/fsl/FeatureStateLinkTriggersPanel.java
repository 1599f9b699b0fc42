/*
 * Provides the trigger-condition section of the feature state link edit dialog: a sortable table
 * of triggers with Add, Edit and Delete buttons. It reads rows from the shared
 * FeatureStateLinkTriggerListModel singleton and sends every user action to a
 * FeatureStateLinkTriggerListController. It hears back from the model through update. Table clicks
 * ask the controller to refresh the selection, and a double click also starts an edit. Edit and
 * Delete start disabled and are switched on only when the model reports a selection change while a
 * valid row is selected.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.SizedButton;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * Listens to the trigger list model so that table and button state follow the model rather than
 * being set directly by click handlers.
 */
public class FeatureStateLinkTriggersPanel extends JPanel implements IModelListener
{
    // parent container dialog
    private final FeatureStateLinkEditDialog parent;

    /**
     * Shared singleton model, so every panel instance sees the same trigger list and selection.
     */
    private FeatureStateLinkTriggerListModel featureStateLinkTriggerListModel;
    /**
     * Receives add, edit, remove and selection-refresh requests; model indexes passed to it are
     * always converted from sorted view rows first.
     */
    private FeatureStateLinkTriggerListController sController = new FeatureStateLinkTriggerListController();

    // buttons
    private JButton addNewButton = new SizedButton(
        SimulatorManagerI18N.t("Add"),
        EditingIcons.ADD,
        SizedButton.DEFAULT_BUTTON_SIZE);

    private JButton editButton = new SizedButton(
        SimulatorManagerI18N.t("Edit"),
        EditingIcons.EDIT,
        SizedButton.DEFAULT_BUTTON_SIZE);

    private JButton removeButton = new SizedButton(
        SimulatorManagerI18N.t("Delete"),
        EditingIcons.DELETE,
        SizedButton.DEFAULT_BUTTON_SIZE);

    // scrollable container component holding the table
    private JScrollPane triggerScrollPanel = new JScrollPane();

    // table displaying the trigger entries
    private SortedTable triggerTable = null;

    private TriggerTableModel triggerTableModel;
    private TableSorter triggerTableSorter;

    /**
     * Registers for three kinds of trigger list change before building the components. If
     * registration or jbInit throws, the exception is only logged at debug level and the panel
     * stays partly built.
     */
    public FeatureStateLinkTriggersPanel(FeatureStateLinkEditDialog aParent)
    {
        // keep a handle for the dialog
        parent = aParent;
    
        try
        {
            featureStateLinkTriggerListModel = FeatureStateLinkTriggerListModel.getInstance();
            featureStateLinkTriggerListModel.addModelListener(this, FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_CHANGED, false);
            featureStateLinkTriggerListModel.addModelListener(this, FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED, false);
            featureStateLinkTriggerListModel.addModelListener(this, FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_SELECTION_CHANGED, false);
            jbInit();
        }
        catch (Exception ee)
        {
            Tracer.getInstance().debugFmt(
                "construction exception - %s",
                new Object[] { ee.getMessage() });
        }
    }

    /**
     * Builds the buttons, table and layout. triggerTableModel must come from the list model before
     * the sorter and table are made, because the column model only exists once the table has its
     * model.
     */
    private void jbInit() throws Exception
    {
        // button configuration
        addNewButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addNewButton_actionPerformed();
                }
            });

        // Edit starts disabled because no row is selected yet; updateTriggerSelectionButtonState
        // enables it later.
        editButton.setEnabled(false);
        editButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    editRequest();
                }
            });

        // button configuration
        removeButton.setEnabled(false);
        removeButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removeButton_actionPerformed();
                }
            });

        // Inner panel holding the three buttons in one row, with 5-pixel gaps between neighbours
        // and none at the outer edges.
        JPanel addEditDeletePanel = new JPanel(new GridBagLayout());
        addEditDeletePanel.add(addNewButton,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0d,
                0.0d,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5),
                0,
                0));
        addEditDeletePanel.add(editButton,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0d,
                0.0d,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5),
                0,
                0));
        addEditDeletePanel.add(removeButton,
            new GridBagConstraints(
                2,
                0,
                1,
                1,
                0.0d,
                0.0d,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0),
                0,
                0));

        triggerScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        triggerScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        triggerTableModel = featureStateLinkTriggerListModel.getTriggerTableModel();
        // The sorter sits between the table and the model, so row numbers from triggerTable are
        // view rows and must go through getModelIndex before reaching the controller.
        triggerTableSorter = new TableSorter(triggerTableModel);
        triggerTable = new SortedTable(triggerTableSorter);

        TableColumnModel triggerColumnModel = triggerTable.getColumnModel();

        triggerTable.getTableHeader().setReorderingAllowed(true);
        // Clicking a cell selects a whole row rather than a column, which matters because only
        // rows map to trigger entries.
        triggerTable.getColumnModel().setColumnSelectionAllowed(false);
        triggerColumnModel.setColumnSelectionAllowed(false);
        
        // These widths give the columns a relative sizing of 1:3:3:3. The table model must have at
        // least four columns, or getColumn(3) throws and the constructor's catch ends
        // construction.
        triggerColumnModel.getColumn(0).setPreferredWidth(1000);
        triggerColumnModel.getColumn(1).setPreferredWidth(3000);
        triggerColumnModel.getColumn(2).setPreferredWidth(3000);
        triggerColumnModel.getColumn(3).setPreferredWidth(3000);

        // refresh the selection on click, edit on double click
        triggerTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The selection is refreshed before the double-click check, so editRequest reads
                // the row that was just clicked.
                sController.updateTriggerListSelection();
                if(e.getClickCount() == 2) {
                   editRequest();
                }
            }
        });

        // Any selection change disables both buttons at once. They come back only through the
        // model's selection-changed notification, so the buttons never stay enabled for a row the
        // model has not yet acknowledged.
        ListSelectionListener listSelectionListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                editButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
        };
        triggerTable.getSelectionModel().addListSelectionListener(listSelectionListener);
        // Single selection guarantees that getSelectedRow names the one entry that Edit and Delete
        // act on.
        triggerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // add the table
        triggerScrollPanel.getViewport().add(triggerTable);

        // LAYOUT
        this.setLayout(new GridBagLayout());
        // The border title is a literal, unlike the button labels, which go through
        // SimulatorManagerI18N.
        this.setBorder(new TitledBorder("Trigger Condition List"));

        // The table takes all extra space (weights 1.0) and fills it both ways, while the button
        // row below keeps its natural size.
        this.add(triggerScrollPanel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0d,
                1.0d,
                GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10),
                0,
                0));

        this.add(addEditDeletePanel,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0d,
                0.0d,
                GridBagConstraints.NORTH,
                GridBagConstraints.NONE,
                new Insets(10, 10, 10, 10),
                0,
                0));
    }

    /**
     * Dispatches model notifications. A list change clears and refreshes the selection; a
     * selection change recomputes button state. Other change kinds and other models are ignored
     * here.
     */
    public void update( Model model, Enum<?> whatChanged )
    {
        if( model instanceof FeatureStateLinkTriggerListModel )
        {
            // the entries changed
            if( whatChanged == FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_CHANGED )
            {
                updateTriggerEntriesListChanged();
            }
            // update the state of the Trigger selection specific buttons
            else if( whatChanged == FeatureStateLinkTriggerListModel.Change.FEATURESTATELINKING_TRIGGER_LIST_SELECTION_CHANGED )
            {
                updateTriggerSelectionButtonState();
            }
        }
    }

    private void addNewButton_actionPerformed()
    {
        sController.addTriggerEntry(parent);
    }

    /**
     * Shared by the Edit button and table double-click. A negative model index is treated as no
     * selection and shows a warning instead of calling the controller. Example: with the table
     * sorted, view row 0 might map to model row 2, and the controller receives 2.
     */
    private void editRequest()
    {
        if( triggerTableSorter.getModelIndex(triggerTable.getSelectedRow()) >= 0 )
        {
            sController.editTriggerEntryAt(triggerTableSorter.getModelIndex(triggerTable.getSelectedRow()), parent);
        }
        else
        {
            JOptionPane.showMessageDialog(
                SimulatorManagerFrame.getInstance(),
                SimulatorManagerI18N.t("Nothing has been selected from the Trigger list"),
                SimulatorManagerI18N.t("Trigger Edit"),
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Works like editRequest, but removes the entry at the converted model index; nothing is
     * removed when the index is negative.
     */
    private void removeButton_actionPerformed()
    {
        if( triggerTableSorter.getModelIndex(triggerTable.getSelectedRow()) >= 0 )
        {
            sController.removeTriggerEntryAt(triggerTableSorter.getModelIndex(triggerTable.getSelectedRow()));
        }
        else
        {
            JOptionPane.showMessageDialog(
                SimulatorManagerFrame.getInstance(),
                SimulatorManagerI18N.t("Nothing has been selected from the Trigger list"),
                SimulatorManagerI18N.t("Trigger Remove"),
                JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Clearing the selection first fires the list selection listener, which disables both buttons;
     * the controller then resynchronises its selection, and revalidate/repaint make the table show
     * the new row set.
     */
    private void updateTriggerEntriesListChanged()
    {
        triggerTable.clearSelection();
        sController.updateTriggerListSelection();
        triggerTable.revalidate();
        triggerTable.repaint();
    }

    /**
     * Both buttons are enabled only when a row maps to a non-negative model index, the table model
     * exists and has at least one row; otherwise both are disabled. For example, an empty list
     * leaves them disabled even when an index is somehow reported.
     */
    private void updateTriggerSelectionButtonState()
    {
        int selectedIndex = triggerTableSorter.getModelIndex(triggerTable.getSelectedRow());
        if( selectedIndex >= 0 &&
            null != triggerTableModel &&
            triggerTableModel.getRowCount() > 0)
        {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
        else
        {
            editButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

}
