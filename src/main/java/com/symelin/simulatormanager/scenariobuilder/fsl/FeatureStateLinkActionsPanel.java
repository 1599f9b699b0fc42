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
 * Shows the actions of the feature state link being edited, as a sortable single-selection table
 * with Add, Edit and Delete buttons. It observes the shared action list model, and the model's
 * notifications drive both the table refresh and the button state.
 */
public class FeatureStateLinkActionsPanel extends JPanel implements IModelListener {
    // reference to the parent Feature State Link Edit Dialog
    private final FeatureStateLinkEditDialog parent;

    // reference to the Model for this View
    private FeatureStateLinkActionListModel featureStateLinkActionListModel;

    // the Controller for this View
    private FeatureStateLinkActionListController sController = new FeatureStateLinkActionListController();

    //
    // GUI Components
    //

    // buttons
    private JButton addNewButton = new SizedButton(SimulatorManagerI18N.t("Add"), EditingIcons.ADD, SizedButton.DEFAULT_BUTTON_SIZE);
    /**
     * Edit and Delete start disabled in jbInit and are re-enabled only by a selection-changed
     * notification from the model.
     */
    private JButton editButton = new SizedButton(SimulatorManagerI18N.t("Edit"), EditingIcons.EDIT, SizedButton.DEFAULT_BUTTON_SIZE);
    private JButton removeButton = new SizedButton(SimulatorManagerI18N.t("Delete"), EditingIcons.DELETE, SizedButton.DEFAULT_BUTTON_SIZE);

    // action list
    private JScrollPane actionScrollPanel = new JScrollPane();
    /**
     * Stays null until jbInit has run, and the update methods dereference it.
     */
    private SortedTable actionTable = null;

    //
    // Table models for the GUI tables
    //
    private ActionTableModel actionTableModel;
    /**
     * The sorter maps view rows to model rows. Every row index read from actionTable goes through
     * it before reaching the controller, so sorting never makes the wrong entry be edited or
     * removed.
     */
    private TableSorter actionTableSorter;

    /**
     * Constructor.
     * <p>
     * Constructs the Panel, sets up the data model listeners and initialises the GUI.
     *
     * @param aParent a reference to the parent Feature State Link Edit Dialog.
     */
    public FeatureStateLinkActionsPanel(FeatureStateLinkEditDialog aParent) {
        // retain a reference to the parent
        this.parent = aParent;

        // Any exception from here on is only traced at debug level and is not rethrown, so the
        // constructor always returns.
        try {
            // get an object reference to the model
            this.featureStateLinkActionListModel = FeatureStateLinkActionListModel.getInstance();

            // set up the view as an observer of changes to the model
            this.featureStateLinkActionListModel.addModelListener(this,
                    FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_CHANGED, false);
            // Entry edits and whole-list changes both lead to the same table refresh in update().
            this.featureStateLinkActionListModel.addModelListener(this,
                    FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED, false);
            // Selection notifications are the only path that re-enables Edit and Delete.
            this.featureStateLinkActionListModel.addModelListener(this,
                    FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_SELECTION_CHANGED, false);

            // Must run after the model is obtained, because jbInit reads the table model from it.
            jbInit();
        } catch (Exception ee) {
            // Only the message is traced, not the stack.
            Tracer.getInstance().debugFmt("construction exception - %s", ee.getMessage());
        }
    }

    /**
     * Initialise GUI Components
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        // add action definitions
        this.addNewButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addNewButton_actionPerformed();
            }
        });

        // edit action definitions
        this.editButton.setEnabled(false);
        this.editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Shared with the double-click handler, so both paths warn the same way when no
                // row is selected.
                editRequest();
            }

        });

        // remove action definitions
        this.removeButton.setEnabled(false);
        this.removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed();
            }
        });

        // add GUI Components to panel in desired grid layout
        JPanel addEditDeletePanel = new JPanel(new GridBagLayout());
        // The inner insets of 5 on each side give a 10 px gap between neighbouring buttons, and no
        // extra space at the outer ends.
        addEditDeletePanel.add(
                this.addNewButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 5), 0, 0));
        addEditDeletePanel.add(
                this.editButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 5), 0, 0));
        addEditDeletePanel.add(
                this.removeButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));

        // Action List Scroll Panel
        this.actionScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // With horizontal scrolling turned off, the columns must share the visible width.
        this.actionScrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // get a table model from the model
        this.actionTableModel = this.featureStateLinkActionListModel.getActionTableModel();

        // sorter
        this.actionTableSorter = new TableSorter(this.actionTableModel);

        // graphical table
        this.actionTable = new SortedTable(this.actionTableSorter);
        // Columns 0 to 3 are addressed by index below, so the table model must supply at least
        // four columns, or getColumn throws.
        TableColumnModel actionColumnModel = this.actionTable.getColumnModel();

        // define table as reorderable
        this.actionTable.getTableHeader().setReorderingAllowed(true);

        // don't allow column selection
        this.actionTable.getColumnModel().setColumnSelectionAllowed(false);
        actionColumnModel.setColumnSelectionAllowed(false);

        // default column widths
        actionColumnModel.getColumn(0).setPreferredWidth(750);
        // Of the 6750 total, column 2 takes 3000, about 44%, whenever the columns are fitted to
        // the visible width.
        actionColumnModel.getColumn(1).setPreferredWidth(2000);
        actionColumnModel.getColumn(2).setPreferredWidth(3000);
        actionColumnModel.getColumn(3).setPreferredWidth(1000);

        // set up table action listener
        this.actionTable.addMouseListener(new MouseAdapter() {
            // The selection is pushed to the controller on every click. A double click also opens
            // the editor for the row under the selection.
            @Override
            public void mouseClicked(MouseEvent e) {

                // update action controller
                sController.updateActionListSelection();

                // if a 'double click' has occurred
                if (e.getClickCount() == 2) {
                    // treat as a request to edit the selected action
                    editRequest();
                }
            }
        });

        // set up table listener
        this.actionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            // Runs before mouseClicked for a mouse selection.
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Every selection change disables both buttons. They come back only through a
                // selection-changed notification, so a selection made with the keyboard alone
                // leaves them disabled.
                editButton.setEnabled(false);
                removeButton.setEnabled(false);
            }
        });

        // only one selection at a time
        this.actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // add GUI Components to panel in desired grid layout
        this.actionScrollPanel.getViewport().add(this.actionTable, null);

        // add GUI Components to panel in desired grid layout
        this.setLayout(new GridBagLayout());
        // Only the scroll pane has non-zero weights, so it takes all extra space and the button
        // row keeps its natural size.
        this.setBorder(new TitledBorder(SimulatorManagerI18N.t("Action List")));
        this.add(this.actionScrollPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
                        GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.add(
                addEditDeletePanel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10), 0, 0));

    }

    /**
     * Model Update
     * <p>
     * Action to perform when informed that the model has been updated
     *
     * @param model       a reference to the Model that has changed.
     * @param whatChanged the aspect of the Model that has changed.
     */
    @Override
    public void update(Model model, Enum<?> whatChanged) {
        // Notifications from any other model are ignored.
        if (model instanceof FeatureStateLinkActionListModel) {
            if ((whatChanged == FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_CHANGED) ||
                    (whatChanged == FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_ENTRIES_CHANGED)) {
                this.updateActionEntriesListChanged();
            } else if (whatChanged == FeatureStateLinkActionListModel.Change.FEATURESTATELINKING_ACTION_LIST_SELECTION_CHANGED) {
                this.updateActionSelectionButtonState();
            }
        }
    }

    /**
     * Add New Button Action
     * <p>
     * Action to perform when the 'Add New' button is pressed.
     */
    private void addNewButton_actionPerformed() {
        this.sController.addActionEntry(this.parent);
    }

    /**
     * Edit Button Action
     * <p>
     * Action to perform when the 'Edit' button is pressed.
     */
    private void editRequest() {
        // if a row has been selected
        if (this.actionTableSorter.getModelIndex(this.actionTable.getSelectedRow()) >= 0) {
            // action to perform
            this.sController.editActionEntryAt(this.actionTableSorter.getModelIndex(
                    this.actionTable.getSelectedRow()), this.parent);
        } else {
            // Reached when the selected view row maps to a negative model index, which means
            // nothing is selected.
            JOptionPane.showMessageDialog(
                    SimulatorManagerFrame.getInstance(),
                    SimulatorManagerI18N.t("Nothing has been selected from the Action list"),
                    SimulatorManagerI18N.t("Action Edit"),
                    JOptionPane.WARNING_MESSAGE);
        }

    }

    /**
     * Remove Button Action
     * <p>
     * Action to perform when the 'Remove' button is pressed.
     */
    private void removeButton_actionPerformed() {
        // if a row has been selected
        if (this.actionTableSorter.getModelIndex(this.actionTable.getSelectedRow()) >= 0) {
            // action to perform
            this.sController.removeActionEntryAt(this.actionTableSorter.getModelIndex(
                    this.actionTable.getSelectedRow()));
        } else {
            // Same no-selection case as in editRequest.
            JOptionPane.showMessageDialog(
                    SimulatorManagerFrame.getInstance(),
                    SimulatorManagerI18N.t("Nothing has been selected from the Action list"),
                    SimulatorManagerI18N.t("Action Remove"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Update Action Entries List Changed
     * <p>
     * Action to perform when the action list has changed
     */
    private void updateActionEntriesListChanged() {
        // clear list selection
        this.actionTable.clearSelection();

        // update action controller
        this.sController.updateActionListSelection();

        // table update
        this.actionTable.revalidate();
        // The selection was cleared first because row indices from the old list may now point at
        // different entries. The controller is updated before the repaint so it does not keep a
        // stale selection.
        this.actionTable.repaint();
    }

    /**
     * Update Action List Selection Button State
     * <p>
     * Updates the selection buttons state for the Action List
     */
    private void updateActionSelectionButtonState() {
        // get the table model row for this selection
        int selectedIndex = this.actionTableSorter.getModelIndex(this.actionTable.getSelectedRow());

        // if a row has been selected and the table model is not null
        if ((selectedIndex >= 0) && (null != this.actionTableModel)) {

            // if there are valid rows to select
            if (0 < this.actionTableModel.getRowCount()) {
                // enable the table edit button as a row has been selected
                this.editButton.setEnabled(true);

                // enable the table remove button as a row has been selected
                this.removeButton.setEnabled(true);
            } else {
                // disable the table edit button
                this.editButton.setEnabled(false);

                // disable the table remove button
                this.removeButton.setEnabled(false);
            }

        } else {
            // disable the table edit button
            this.editButton.setEnabled(false);

            // disable the table remove button
            this.removeButton.setEnabled(false);
        }

    }

}
