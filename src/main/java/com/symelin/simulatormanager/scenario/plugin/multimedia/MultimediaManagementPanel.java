/*
 * Shows every multimedia item known to a MultimediaManager in a table and lets the user add,
 * preview and delete items. Rows live in a private table model, which a filtering model wraps;
 * that is wrapped by a sorter, which feeds the visible table. Row selection is turned back into a
 * row index of the base model and kept in selectedIndex, which the preview, delete and
 * double-click actions read and which enableFields uses to switch buttons on or off. The shared
 * listener reloads all rows whenever the manager reports an addition or removal, but only after
 * attachListeners has registered it; detachListeners undoes that.
 */
package com.symelin.simulatormanager.scenario.plugin.multimedia;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.gui.CreateMultimediaDialog;
import com.symelin.common.gui.MultimediaPlayer;
import com.symelin.common.gui.formatter.MultimediaFormatter;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextAreaCellRenderer;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.persistence.PersistenceResult;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.manager.MultimediaManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Contains all the user interface for managing multimedia in the system.
 */
class MultimediaManagementPanel extends JPanel {

    /**
     * Used to find the names of all multimedia that currently exist in the
     * system so the user can enter a non-conflicting name for a new multimedia.
     * @param aMultimediaPersistence the persistence interface to use
     * @return a collection of multimedia names.
     */
    private static Collection<String> findReservedNames(
            IMultimediaPersistence aMultimediaPersistence) {
        // Names are read fresh from persistence on each call, so the dialog sees items added since
        // the panel was built.
        Collection<Multimedia> multimedia =
            aMultimediaPersistence.loadMultimedia();
        // A HashSet drops repeated names, so two items with the same name give one reserved entry.
        Collection<String> reservedNames = new HashSet<String>();

        for (Multimedia mm : multimedia) {
            reservedNames.add(mm.getName());
        }

        return reservedNames;
    }

    /**
     * Most recently selected index in the data table.
     */
    private int selectedIndex = -1;

    /**
     * Source of the rows and target of add and delete requests; the button actions use the
     * constructor argument, which is this same object.
     */
    private final MultimediaManager manager;

    /**
     * Base model whose row indexes selectedIndex refers to.
     */
    private final MultimediaTableModel tableModel;

    /**
     * Filtering layer over tableModel, driven by filterPanel.
     */
    private final FilteredTableModel<MultimediaTableModel> filteredTableModel;

    /**
     * Sorting layer over the filtered rows; the visible table reads from it, so view row numbers
     * differ from base row numbers once filtering or sorting applies.
     */
    private final TableSorter tableSorter;

    private final SortedTable multimediaTable;
    
    private TableFilteringControl filterPanel;

    private JButton addButton = Buttons.createAddItemToListButton();

    private JButton previewButton =
        new JButton(EventScriptI18N.t("Preview"), EditingIcons.VIEW);

    private JButton deleteButton = Buttons.createRemoveItemFromListButton();

    /**
     * Listener which will be fired anytime there is a change to the data in
     * multimedia manager, keeping the tables in sync.
     */
    IModelListener listener = new IModelListener() {
        // Runs for both registered change kinds and rebuilds every row rather than patching the
        // one that changed.
        public void update(Model aModel, Enum<?> aWhatChanged) {
            Collection<Pair<Multimedia, Boolean>> data =
                new ArrayList<Pair<Multimedia, Boolean>>();

            for (Multimedia m : manager.loadMultimedia()) {
                // The Boolean half of each pair is whether the item is tied to any scenario; it
                // becomes the Used column.
                data.add(new Pair(m, manager.assocatedWithAnyScenario(m)));
            }

            // Replacing the data resets all rows; selectedIndex keeps its old value here.
            tableModel.setData(data);
        }
    };

    /**
     * Builds the user interface for managing the multimedia of the given manager.
     *
     */
    public MultimediaManagementPanel(final MultimediaManager aManager) {
        super();

        manager = aManager;
        tableModel = new MultimediaTableModel();
        filteredTableModel = new FilteredTableModel<MultimediaTableModel>(tableModel);
        tableSorter = new TableSorter(filteredTableModel);
        multimediaTable = new SortedTable(tableSorter);
        filterPanel = new TableFilteringControl(filteredTableModel);

        // Column order may be changed by dragging headers; getValueAt still receives model column
        // numbers, so reordering only changes the view.
        multimediaTable.getTableHeader().setReorderingAllowed(true);
        Tables.setSingleRowSelection(multimediaTable);
        // Four widths, one for each of the four columns in MultimediaTableModel.
        Tables.setPreferredColumnWidths(multimediaTable, new int[] {300,300,50,50});
        Tables.setTableCellRenderer(multimediaTable, new TextAreaCellRenderer(), 1);
        // Each selection change maps the new row to a base model index and refreshes the buttons.
        Tables.addRowSelectionCallback(multimediaTable, new Runnable() {
            public void run() {
                updateSelectedIndex();
            }
        });
        // The index is refreshed before playing so the double-clicked row is the one played, not
        // an older selection.
        Tables.addDoubleClickCallback(multimediaTable, new Runnable() {
            public void run() {
                updateSelectedIndex();
                playSelection();
            }
        });

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aEvt) {
                // The dialog receives existing names so the user can choose a name that does not
                // clash.
                CreateMultimediaDialog dialog = new CreateMultimediaDialog(
                        SimulatorManagerFrame.getInstance(),
                        findReservedNames(aManager));
                dialog.setVisible(true);

                // A dialog closed without a valid choice adds nothing and shows no message.
                if (dialog.isSelectionValid()) {
                    Multimedia multimedia = dialog.getMultimedia();
                    File file = dialog.getSelectedFile();

                    // The outcome comes back as a PersistenceResult instead of an exception, so
                    // each case is mapped to a message below.
                    PersistenceResult result = 
                        aManager.addMultimedia(multimedia, file);

                    String message = null;
                    // Error is the default type; only SUCCESS switches it to information.
                    int messageType = JOptionPane.ERROR_MESSAGE;
                    switch (result) {
                    case ACCESS_DENIED:
                        message = EventScriptI18N.t(
                                "Could not add this multimedia, you do not have " +
                                "permission to do so.");
                        break;
                    case OUT_OF_CAPACITY:
                        message = EventScriptI18N.t(
                                "Could not add this multimedia because there is " +
                        "not enough storage capacity.");
                        break;
                    case DATA_LOCKED:
                        message = EventScriptI18N.t(
                                "This data is locked by another user.");
                        break;
                    case DUPLICATE_FOUND:
                        message = EventScriptI18N.t(
                                "Could not add this multimedia, as it is a " +
                        "duplicate.");
                        break;
                    case FAILURE:
                        message = EventScriptI18N.t(
                                "Could not add this multimedia due to an error " +
                        "while saving.");
                        break;
                    case SUCCESS:
                        message = EventScriptI18N.t(
                                "The multimedia has been added successfully.");
                        messageType = JOptionPane.INFORMATION_MESSAGE;
                        break;
                    // Any other result keeps a null message and the error type.
                    default:
                        break;
                    }

                    JOptionPane.showMessageDialog(MultimediaManagementPanel.this,
                            message, EventScriptI18N.t("Add Multimedia"),
                            messageType);
                }
            }
        });

        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aEvt) {
                // -1 means no row has been picked yet; the button is disabled then too, so this
                // branch only logs.
                if (selectedIndex != -1) {
                    MultimediaPlayer.play(tableModel.getMultimedia(selectedIndex));
                } else {
                    Tracer.getInstance().error("Attemting to play a selection when " +
                                               "there is no selection!");
                }
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aEvt) {
                if (selectedIndex != -1) {
                    String title = EventScriptI18N.t("Delete Multimedia");
                    // Deletion asks for confirmation because it removes the item from the server;
                    // cancel or closing the dialog does nothing.
                    int ok = JOptionPane.showConfirmDialog(MultimediaManagementPanel.this,
                            EventScriptI18N.t("Are you sure you want to delete this " +
                                    "multimedia from the server?"), title,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                    if (ok == JOptionPane.OK_OPTION) {
                        // selectedIndex is a base model row, so the item deleted matches the
                        // selected row whatever the sort or filter.
                        PersistenceResult result = aManager.deleteMultimedia(
                                tableModel.getMultimedia(selectedIndex));
                        String message = null;
                        int messageType = JOptionPane.ERROR_MESSAGE;

                        // DEPENDENCIES_FOUND, which add does not handle, covers items that other
                        // data still uses.
                        switch (result) {
                        case ACCESS_DENIED:
                            message = EventScriptI18N.t(
                                    "Could not delete this multimedia, you do not " +
                            "have permission to do so.");
                            break;
                        case DATA_LOCKED:
                            message = EventScriptI18N.t(
                                    "This data is locked by another user.");
                            break;
                        case FAILURE:
                            message = EventScriptI18N.t(
                                    "Could not delete this multimedia due to an " +
                            "unexpected error.");
                            break;
                        case SUCCESS:
                            message = EventScriptI18N.t(
                                    "The multimedia has been deleted successfully.");
                            messageType = JOptionPane.INFORMATION_MESSAGE;
                            break;
                        case DEPENDENCIES_FOUND:
                            message = EventScriptI18N.t(
                                    "Could not delete this multimedia, there is " +
                            "dependent data that must be removed first.");
                            break;
                        default:
                            break;
                        }

                        JOptionPane.showMessageDialog(MultimediaManagementPanel.this,
                                message, title, messageType);
                    }

                } else {
                    Tracer.getInstance().error("Attempting to play a selection when " +
                    "there is no selection!");
                }
            }
        });

        Insets defaultInsets = new Insets(5, 5, 5, 5);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // The filter control gets a fixed width of 500 and its own preferred height, set as size,
        // preferred and maximum so the layout cannot stretch it.
        Dimension size =
            new Dimension(500, filterPanel.getPreferredSize().height);
        filterPanel.setSize(size);
        filterPanel.setPreferredSize(size);
        filterPanel.setMaximumSize(size);
        // Filter sits at column 1, row 0, anchored east, so it lines up with the right edge of the
        // table below.
        panel.add(filterPanel,
                new GridBagConstraints(1, 0, 1, 1, 0.25, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        defaultInsets, 0, 0));
        // Table spans both columns of row 1 and takes all extra space in both directions.
        panel.add(new JScrollPane(multimediaTable),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        defaultInsets, 0, 0));
        
        
        
        // Buttons span row 2 at natural size, centred under the table.
        panel.add(
                Layout.createRowPanel(addButton, previewButton, deleteButton),
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.NONE,
                        defaultInsets, 0, 0));

        // The inner panel fills this panel so the table grows with the window.
        setLayout(new GridBagLayout());
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                defaultInsets, 0, 0));

        // Called with selectedIndex still -1, so Preview and Delete start disabled.
        enableFields();
    }

    /**
     * Hooks up listeners for the various enums in the MultimediaManager.
     *
     */
    public void attachListeners() {
        // Only add and remove events are registered; the meaning of the final true is defined by
        // the manager.
        manager.addModelListener(listener,
                MultimediaManager.Change.MULTIMEDIA_ADDED, true);
        manager.addModelListener(listener,
                MultimediaManager.Change.MULTIMEDIA_REMOVED, true);
    }

    /**
     * Removes all the listeners from the MultimediaManager.
     */
    public void detachListeners() {
        // Removes both registrations made in attachListeners; the listener is one shared object,
        // so the same reference matches both times.
        manager.removeModelListener(listener,
                MultimediaManager.Change.MULTIMEDIA_ADDED);
        manager.removeModelListener(listener,
                MultimediaManager.Change.MULTIMEDIA_REMOVED);
    }

    /**
     * Runs the player for the selected multimedia.
     *
     */
    private void playSelection() {
        // Same check as the preview button, needed because double-click reaches here without the
        // button's enabled state.
        if (selectedIndex != -1) {
            MultimediaPlayer.play(tableModel.getMultimedia(selectedIndex));
        } else {
            Tracer.getInstance().error("Attempting to play selected media when " +
                                       "there is no selection!");
        }
    }

    /**
     * Enables/disables fields in the user-interface,
     * based on whether the user can interact with the currently selected media.
     */
    private void enableFields() {
        // Any base row index of 0 or more counts as a selection; -1 from no selection does not.
        boolean validSelection = (selectedIndex >= 0) ? true : false;
        boolean delable = validSelection;

        // Adding does not depend on a selection, so the add button stays enabled.
        addButton.setEnabled(true);
        previewButton.setEnabled(validSelection);
        deleteButton.setEnabled(delable);
    }

    /**
     * Updates the selected table index and enables the user-interface fields
     * which might be affected by that change.
     */
    private void updateSelectedIndex() {
        // Converts the selected view row through the sorter and filter layers into a row of
        // tableModel, the index getMultimedia expects.
        selectedIndex =
            Tables.findRootTableModelRow(tableSorter, filteredTableModel,
                    multimediaTable.getSelectedRow());
        enableFields();
    }

    /**
     * Simple table model which is used to display all available multimedia
     * and keep them in sync with the multimedia manager.
     */
    private static class MultimediaTableModel extends AbstractTableModel {

        /**
         * Names of the columns in the table.
         */
        private final String[] COLUMN_NAMES = {
                EventScriptI18N.t("Name"), EventScriptI18N.t("File Name"),
                EventScriptI18N.t("Type"), EventScriptI18N.t("Used")
        };

        /**
         * Unmodifiable list of the rows currently displayed.
         */
        private List<Pair<Multimedia, Boolean>> multimedia =
            Collections.emptyList();

        /**
         * Replaces all data internally with the new data passed in.
         * @param aMultimedia all multimedia pairs which need to be displayed
         * in the data table.
         */
        public void setData(Collection<Pair<Multimedia, Boolean>> aMultimedia) {
            // Copying into a new list means later changes to the caller's collection do not alter
            // the rows, and the wrapper blocks changes through this model.
            multimedia = Collections.unmodifiableList(
                    new ArrayList<Pair<Multimedia, Boolean>>(aMultimedia));
            // Notifies the model's listeners that every row may have changed, so wrapping layers
            // and the table refresh.
            fireTableDataChanged();
        }

        /**
         * Return number of rows in the table.
         */
        public int getRowCount() {
            // Zero before the first setData, because the list starts as the empty list.
            return multimedia.size();
        }

        /**
         * Returns the name of the specified column.
         * @param aCol the number of the column
         */
        public String getColumnName(int aCol) {
            // aCol must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
            return COLUMN_NAMES[aCol];
        }

        /**
         * Returns the number of columns in the table.
         */
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        /**
         * Column 3 holds the Boolean Used flag, so the table can choose a Boolean renderer for it;
         * the other columns are text.
         */
        public Class<?> getColumnClass(int aColumnIndex) {
            return aColumnIndex == 3 ? Boolean.class : String.class;
        }

        /**
         * Returns the part after the second underscore of a name starting with "Multimedia_", and
         * an empty string for any other name or when no second underscore follows.
         */
        private static String cleanFilename(String aFileName) {
            String ret = new String();

            if (aFileName.startsWith("Multimedia_")) {
                // The search starts at 11, the length of "Multimedia_", so the prefix's own
                // underscore is skipped; for "Multimedia_42_clip.mp4" the next underscore is at 13
                // and the result is "clip.mp4".
                int i = aFileName.indexOf('_', 11);
                if(i != -1) {
                    ret = aFileName.substring(i + 1);
                }
            }

            return ret;
        }

        /**
         * Returns a value from the table.
         * @param aRowIndex row in table
         * @param aColumnIndex column in table
         */
        public Object getValueAt(int aRowIndex, int aColumnIndex) {

            // aRowIndex is a base model row; an index outside the list throws from List.get.
            Pair<Multimedia, Boolean> entry = getEntry(aRowIndex);
            Multimedia m = entry.getFirst();

            // Column numbers match COLUMN_NAMES order: name, cleaned file name, format
            // description, used flag.
            switch (aColumnIndex) {
            case 0:
                return m.getName();
            case 1:
                return cleanFilename(m.getFileName());
            case 2:
                return MultimediaFormatter.formatDescription(
                        m.getFormat());
            case 3:
                return entry.getSecond();
            // Unreachable while getColumnCount is 4, since the table asks only for columns 0 to 3.
            default:
                return EventScriptI18N.t("Error!");
            }
        }

        /**
         * Gives the multimedia together with its Used flag for one base model row.
         */
        public Pair<Multimedia, Boolean> getEntry(int aRowIndex) {
            return multimedia.get(aRowIndex);
        }

        /**
         * Used by preview, play and delete with selectedIndex, which must already be a base model
         * row.
         */
        public Multimedia getMultimedia(int aRowIndex) {
            return getEntry(aRowIndex).getFirst();
        }

    }

}
