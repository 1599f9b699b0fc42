/*
 * Shows a scenario's scriptlets in a table with a row of buttons. Each button is backed by an
 * Action, and the same Actions serve the Enter and delete key bindings. Most Actions forward to
 * the ScriptedEventsController from the ControllerManager and pass the table's current selection
 * along with this panel as the dialog parent. Import instead starts the ImportWizard with an
 * editor built on the ControllerManager. Which Actions are enabled depends on both the panel's
 * enabled state and the number of selected rows, and is recomputed on every selection change and
 * every setEnabled call.
 */
package com.symelin.simulatormanager.scenariobuilder.eventscript;

import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.eventscript.gui.icon.EventScriptIcons;
import com.symelin.eventscript.gui.view.EventScriptTable;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.KeyBindings;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.dataimport.ImportWizard;
import com.symelin.simulatormanager.scenariobuilder.dataimport.SMCScenarioEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This panel shows the list of ScriptedEvents of the current Scenario in a
 * table, with actions to add, import, clone, edit and delete them.
 */
class ScriptedEventsEditTablePanel extends JPanel implements IModelListenerHandler
{

    private final EventScriptCollection scriptlets;
    /**
     * Built over the same collection passed in, so changes the controller makes to that collection
     * are what this table displays.
     */
    private final EventScriptTable table;
    /**
     * Some of the functions of this panel don't modify the model directly but
     * instead request an Action from the model or update the model according to
     * information from dialogs. This ControllerManager supplies the controllers
     * that run the requested Action or update the model.
     */
    private final ControllerManager controllerManager;

    private final JButton addInitialConditionButton;
    private final JButton addButton;
    private final JButton importButton;
    private final JButton cloneButton;
    private final JButton editButton;
    private final JButton deleteButton;

    /**
     * Action fields are initialised before the constructor body runs, so they already exist when
     * jbInit assigns them to the buttons.
     */
    private final Action addInitialConditionAction = new AbstractAction(SimulatorManagerI18N.t("Add Initial Condition"),
                                                                        EventScriptIcons.ADD_INITIAL_CONDITION)
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            ScriptedEventsEditTablePanel.this.addInitialConditionEntry();
        }
    };

    private final Action addAction = new AbstractAction(SimulatorManagerI18N.t("Add Script"),
                                                        EventScriptIcons.ADD_SCRIPT)
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            ScriptedEventsEditTablePanel.this.addNewEntry();
        }
    };

    /**
     * The only Action that does not go through ScriptedEventsController. Its enabled state is
     * never changed by enableFields.
     */
    private final Action importAction = new AbstractAction(CommonStrings.IMPORT,
                                                           EditingIcons.IMPORT)
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            ImportWizard.start(new SMCScenarioEditor(ScriptedEventsEditTablePanel.this.controllerManager),
                               ImportWizard.SCRIPT_BASED);
        }
    };

    /**
     * Enabled whenever at least one row is selected; the controller then decides between single
     * and multiple cloning.
     */
    private final Action cloneAction = new AbstractAction(SimulatorManagerI18N.t("Clone"),
                                                          EditingIcons.COPY)
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ScriptedEventsEditTablePanel.this.cloneSelection();
        }
    };

    private final Action editAction = new AbstractAction(CommonStrings.EDIT,
                                                         EditingIcons.EDIT)
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            ScriptedEventsEditTablePanel.this.editCurrentEntry();
        }
    };

    private final Action deleteAction = new AbstractAction(CommonStrings.DELETE,
                                                           EditingIcons.DELETE)
    {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
            ScriptedEventsEditTablePanel.this.deleteCurrentEntry();
        }
    };

    /**
     * Create a new panel that will show ScriptedEvents from the supplied model.
     *
     * @param aScriptlets the collection of Scriptlets.
     * @param aControllerManager the ControllerManager.
     */
    public ScriptedEventsEditTablePanel(final EventScriptCollection aScriptlets,
                                        final ControllerManager aControllerManager)
    {
        this.scriptlets = Objects.requireNonNull(aScriptlets);
        this.controllerManager = Objects.requireNonNull(aControllerManager);

        // The table is created before jbInit, which registers callbacks and key bindings on it.
        this.table = new EventScriptTable(this.scriptlets);

        this.addInitialConditionButton = new JButton();
        this.addButton = new JButton();
        this.importButton = new JButton();
        this.cloneButton = new JButton();
        this.editButton = new JButton();
        // The delete button gets the negative style before it receives its Action in jbInit.
        this.deleteButton = (JButton) Buttons.applyNegativeStyle(new JButton());

        this.jbInit();
    }

    @Override
    public void attachListeners()
    {
        this.table.attachListeners();
    }

    @Override
    public void detachListeners()
    {
        this.table.detachListeners();
    }

    private void jbInit()
    {
        // setAction makes each button take its text, icon and enabled state from its Action, so
        // enableFields controls the buttons by enabling or disabling the Actions.
        this.addInitialConditionButton.setAction(this.addInitialConditionAction);
        this.addButton.setAction(this.addAction);
        this.importButton.setAction(this.importAction);
        this.cloneButton.setAction(this.cloneAction);
        this.editButton.setAction(this.editAction);
        this.deleteButton.setAction(this.deleteAction);

        // Buttons sit in a horizontal row with 10-pixel gaps, in the order add initial condition,
        // add, import, clone, edit, delete.
        final JPanel addEditDeletePanel = new JPanel();
        addEditDeletePanel.setOpaque(false);
        addEditDeletePanel.setLayout(new BoxLayout(addEditDeletePanel, BoxLayout.X_AXIS));
        addEditDeletePanel.add(this.addInitialConditionButton);
        addEditDeletePanel.add(Box.createHorizontalStrut(10));
        addEditDeletePanel.add(this.addButton);
        addEditDeletePanel.add(Box.createHorizontalStrut(10));
        addEditDeletePanel.add(this.importButton);
        addEditDeletePanel.add(Box.createHorizontalStrut(10));
        addEditDeletePanel.add(this.cloneButton);
        addEditDeletePanel.add(Box.createHorizontalStrut(10));
        addEditDeletePanel.add(this.editButton);
        addEditDeletePanel.add(Box.createHorizontalStrut(10));
        addEditDeletePanel.add(this.deleteButton);

        // Every selection change recomputes which Actions are enabled.
        this.table.addRowSelectionCallback(this::enableFields);
        // Double-click calls editCurrentEntry directly rather than through editAction, so its own
        // selection-count check still applies.
        this.table.addDoubleClickCallback(this::editCurrentEntry);

        final JTable jTable = this.table.getTableComponent();
        // Enter and the delete keys reuse the same Action objects as the buttons and act only
        // while the table has focus.
        KeyBindings.bindKeyToActionWhenFocused(jTable, KeyEvent.VK_ENTER, this.editAction);
        KeyBindings.bindDeleteKeysToActionWhenFocused(jTable, this.deleteAction);

        this.setLayout(new GridBagLayout());
        this.setOpaque(true);
        // The table fills row 0 and takes all extra space (weights 1 and 1, fill BOTH). The button
        // row in row 1 has weighty 0 and no fill, so it keeps its preferred size.
        this.add(this.table, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                                    GridBagConstraints.NORTH,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(10, 10, 5, 10),
                                                    0, 0));
        this.add(addEditDeletePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                                                            GridBagConstraints.SOUTH,
                                                            GridBagConstraints.NONE,
                                                            new Insets(5, 10, 10, 10),
                                                            0, 0));
        // Tooltips are set after setAction, since setAction can replace a button's tooltip with
        // the Action's own.
        this.addInitialConditionButton.setToolTipText(SimulatorManagerI18N.t("Add a new initial condition"));
        this.addButton.setToolTipText(SimulatorManagerI18N.t("Add a new script"));
        this.editButton.setToolTipText(SimulatorManagerI18N.t("Edit the currently selected script"));
        this.deleteButton.setToolTipText(SimulatorManagerI18N.t("Remove the currently selected script"));
    }

    /**
     * Start the process of creating a new initial condition entry.
     */
    private void addInitialConditionEntry()
    {
        this.controllerManager.getScriptedEventsController().createInitialConditionEntry();
    }

    /**
     * Start the process of creating a new ScriptedEvent.
     */
    private void addNewEntry()
    {
        this.controllerManager.getScriptedEventsController().createScript();
    }

    private void cloneSelection()
    {
        // Passes this panel as parent, which the controller uses for its confirm dialogs and the
        // wait cursor.
        this.controllerManager.getScriptedEventsController().clone(this.table.getSelectedScriptlets(), this);
    }

    private void editCurrentEntry()
    {
        final Collection<Scriptlet> currentEntries = this.table.getSelectedScriptlets();

        // Only exactly one selected entry is edited; zero or several entries show an error dialog
        // instead.
        if(currentEntries.size() == 1)
        {
            Scriptlet currentEntry = currentEntries.iterator().next();
            this.controllerManager.getScriptedEventsController().edit(currentEntry);
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                                          SimulatorManagerI18N.t("You cannot edit multiple entries at once."),
                                          SimulatorManagerI18N.t("Unable to Edit"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private void deleteCurrentEntry()
    {
        // The whole selection, even if empty, goes to the controller, which returns without asking
        // when the collection is empty.
        this.controllerManager.getScriptedEventsController().delete(this.table.getSelectedScriptlets(), this);
    }

    @Override
    public void setEnabled(final boolean isEnabled)
    {
        // The superclass flag is set first so enableFields reads the new state through isEnabled.
        super.setEnabled(isEnabled);

        this.enableFields();
    }

    /**
     * Enable or disable fields based on the panel and the current table
     * selection.
     */
    private void enableFields()
    {
        final boolean enabled = this.isEnabled();

        // The table follows the panel's enabled state as well as the Actions.
        this.table.setEnabled(enabled);

        this.addAction.setEnabled(enabled);
        this.addInitialConditionAction.setEnabled(enabled);

        // For example, three selected rows enable clone and delete but not edit; one row enables
        // all three; no rows enables only the two add Actions.
        final int entriesSelected = this.table.getSelectedScriptlets().size();
        this.cloneAction.setEnabled(enabled && entriesSelected > 0);
        this.editAction.setEnabled(enabled && entriesSelected == 1);
        this.deleteAction.setEnabled(enabled && entriesSelected > 0);
    }

}
