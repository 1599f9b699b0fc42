package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.KeyBindings;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.dataimport.IImportContext;
import com.symelin.simulatormanager.scenariobuilder.dataimport.ImportWizard;
import com.symelin.simulatormanager.scenariobuilder.dataimport.SMCScenarioEditor;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Panel containing a table showing a list of elements, each of which can be
 * edited/added/deleted by the user.
 * This panel has a controller and an (edit) model.
 * 
 * @param <T> the type of the data objects contained in the table
 *          
 *
 */
public abstract class AbstractTableEditPanel<T>
    extends JPanel
    implements IModelListener
{
    /**
     * Null when built with the no-argument constructor. The import action is then never created.
     */
    private final ControllerManager controllerManager;
    
    /** The table containing the data. */
    protected SortedTable table;
    
    /** The controller of the table panel. */
    protected TableEditController controller;
    
    /** The editing model related to the table panel. */
    protected TableEditModel<?> editModel;
    
    /**
     * Listener on the table for processing selection changes on the table.
     */
    private ListSelectionListener tableSelectionListener = createListSelectionListener();
    
    private final JButton addButton = new JButton();
    private final JButton importButton = new JButton();
    private final JButton editButton = new JButton();
    private final JButton deleteButton = (JButton) Buttons.applyNegativeStyle( new JButton() );
    
    /**
     * Each action stays null until createTableEditButtons runs, or when its create method returns
     * null. Null means the button is left out, and enableNullableAction skips it.
     */
    private Action addAction;
    private Action importAction;
    private Action editAction;
    private Action deleteAction;
    
    /** Panel containing context user messages. */
    private MessagePanel messagePanel = new MessagePanel();
    

    /**
     * Create a new AbstractTableEditPanel.
     */
    protected AbstractTableEditPanel()
    {
        controllerManager = null;
    }

    
    /**
     * Create a new AbstractTableEditPanel.
     * 
     * @param aControllerManager the controller manager reference
     */
    protected AbstractTableEditPanel( ControllerManager aControllerManager )
    {
        controllerManager = Objects.requireNonNull( aControllerManager );
    }

    
    /**
     * Provide the title of the dialog asking if the selected item should be deleted.
     * @return the title
     */
    protected abstract String confirmDeletedDialogTitle();

    
    /**
     * Provide the message on the dialog asking if the selected item should be deleted.
     * @return the message
     */
    protected abstract String confirmDeletedDialogMessage();

    
    /**
     * Access the message panel to display feedback to the user.
     * @return reference to the message panel 
     * @deprecated should use editor feedback instead
     */
    @Deprecated
    protected final MessagePanel getMessagePanel()
    {
        return messagePanel;
    }


    /**
     * The request to delete the selected item.
     * <p>
     * The request triggers a confirmation dialog and if confirmed
     * dispatches a delete request to the controller.
     */
    protected final void deleteRequest()
    {
        // Only an explicit Yes reaches the controller; No or closing the dialog leaves the item in
        // place.
        int confirm = JOptionPane.showConfirmDialog(
                            SimulatorManagerFrame.getInstance(),
                            confirmDeletedDialogMessage(),
                            confirmDeletedDialogTitle(),
                            JOptionPane.YES_NO_OPTION );
        if ( confirm == JOptionPane.YES_OPTION ) {
                controller.deleteRequest();
        }
    }


    /**
     * Create a ListSelectionListener to apply when the selection in the
     * table changes.
     * 
     * @return the new listener
     */
    protected abstract ListSelectionListener createListSelectionListener();


    /**
     *  Register the tableSelection listener with the table.
     */
    private void registerTableListener()
    {
        ListSelectionModel lsm = table.getSelectionModel();
        lsm.addListSelectionListener( tableSelectionListener );
    }
    
    
    /**
     *  Deregister the tableSelection listener with the table.
     */
    private void deregistenerTableListener()
    {
        ListSelectionModel lsm = table.getSelectionModel();
        lsm.removeListSelectionListener( tableSelectionListener );
    }

    
    /**
     * Model events arriving before the table exists are ignored apart from refreshing the button
     * states.
     */
    @Override
    public final void update( Model model, Enum<?> whatChanged )
    {
        if ( this.table != null && model instanceof TableEditModel )
        {
            // Unchecked cast; the model's element type is assumed to match T.
            TableEditModel<T> teModel = (TableEditModel<T>) model;
          
            if ( TableEditModel.Change.LIST_CHANGED == whatChanged )
            {
                /* Whenever the list changes, we set the table to have
                 * no selected items.
                 */
                deregistenerTableListener();
                table.clearSelection();
                registerTableListener();
                List<T> tableData = teModel.getScenarioTableDataList();
                setData( tableData );                
                table.revalidate();
                table.repaint();
            }
            else if ( TableEditModel.Change.SELECTION_CHANGED == whatChanged )
            {
                // Only a cleared model selection (-1) is mirrored into the table. Other indices
                // are not pushed to the table here.
                if ( -1 == teModel.getChangeIndex()) {
                    deregistenerTableListener();
                    table.clearSelection();
                    registerTableListener();
                }
            }
            else if ( TableEditModel.Change.PERMISSION_CHANGED == whatChanged )
            {
                permissionChanged( teModel.getPermission() );
            }
        }

        // Enable as appropriate
        enableButtons();
    }
    
    
    /**
     * Set the table data in the table model.
     * 
     * @param tableData the data list
     */
    protected abstract void setData( List<T> tableData );
    
    
    /**
     * The table must already exist; call this only after the table has been built.
     */
    @Override
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        table.setEnabled( enabled );
        enableButtons();
    }

    
    /**
     * Create the table buttons with default actions 'add', 'edit' and 'delete'.
     * Optionally 'import' can be applied if {@link #getImportContext()}
     * is overridden.
     * 
     * @return a list of buttons
     */
    protected Collection<JButton> createTableEditButtons()
    {
        // Button order is add, import, edit, delete. Actions returned as null are skipped.
        addAction = createAddAction();
        importAction = createImportAction();
        editAction = createEditAction();
        deleteAction = createDeleteAction();
        Collection<JButton> result = new ArrayList<>();
        bindAndAddNullableAction( result, addAction, addButton );
        bindAndAddNullableAction( result, importAction, importButton );
        bindAndAddNullableAction( result, editAction, editButton );
        bindAndAddNullableAction( result, deleteAction, deleteButton );
        return result;
    }


    private void bindAndAddNullableAction( Collection<JButton> buttons, Action action, JButton button )
    {
        if ( action != null ) {
            button.setAction( action );
            buttons.add( button );
        }
    }
    
    
    /**
     * Create the action for the add button.
     * 
     * @return the add action
     * @see #createTableEditButtons()
     */
    protected Action createAddAction()
    {
        return new AbstractAction( CommonStrings.ADD, EditingIcons.ADD ) {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                controller.addRequest();
            }
        };
    }


    /**
     * Create the action for the file import button.
     * This is only created by default if the {@link #getImportContext() import context}
     * is not null.
     * 
     * @return null if no import context is set, {@link ImportWizard} action otherwise
     * @see #createTableEditButtons()
     */
    protected Action createImportAction()
    {
        IImportContext context = getImportContext();
        // Import needs both a controller manager and an import context, so panels built without a
        // manager never show it.
        if ( controllerManager != null && context != null ) {
            return new AbstractAction( CommonStrings.IMPORT, EditingIcons.IMPORT ) {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                    ImportWizard.start( new SMCScenarioEditor(controllerManager), context );
                }
            };
        }
        return null;
    }
    
    
    /**
     * Get the import context for this table edit panel, that is defines
     * the types of file that this table can edit.
     * <p>If null, no import button is shown in the buttons.
     * <p>This has no default value so by not overriding some panels can avoid
     * adding an import button.
     * 
     * @return the import context or null
     * @see #createImportAction()
     */
    protected IImportContext getImportContext()
    {
        return null;
    }


    /**
     * Create the action for the edit button.
     * 
     * @return the edit action
     * @see #createTableEditButtons()
     */
    protected Action createEditAction()
    {
        return new AbstractAction( CommonStrings.EDIT, EditingIcons.EDIT ) {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                controller.editRequest();
            }
        };
    }

    
    /**
     * Create the action for the delete button.
     * This calls the {@link #deleteRequest()} method by default.
     * 
     * @return the delete action
     * @see #createTableEditButtons()
     */
    protected Action createDeleteAction()
    {
        return new AbstractAction( CommonStrings.DELETE, EditingIcons.DELETE ) {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                deleteRequest();
            }
        };
    }


    /**
     * Add the key bindings for the table changes (edit, delete).
     * 
     * @param table the table to set bindings for
     */
    protected void addKeyBindings( SortedTable table )
    {
        // Call after createTableEditButtons, otherwise editAction and deleteAction are still null.
        KeyBindings.bindKeyToActionWhenFocused(       // Enter - edit
                table, KeyEvent.VK_ENTER, editAction );
        KeyBindings.bindDeleteKeysToActionWhenFocused( // Delete - delete 
                table, deleteAction );
    }
    
    
    /**
     * Enable/Disable the edit and delete buttons appropriately given the
     * currently selected index in the edit model.
     */
    protected void enableButtons()
    {
        // Edit needs a selected row and stays available read-only, where it acts as View. Delete
        // also needs WRITE permission. Add and import depend only on the panel being enabled.
        boolean enabled = isEnabled();
        boolean itemSelected = editModel.getChangeIndex() != -1;
        boolean writeable = editModel.getPermission() == TableEditModel.Permission.WRITE;
        enableNullableAction( addAction, enabled );
        enableNullableAction( importAction, enabled );
        enableNullableAction( editAction, enabled && itemSelected );
        enableNullableAction( deleteAction, enabled && itemSelected && writeable );
    }
    
    
    private void enableNullableAction( Action action, boolean enabled )
    {
        if ( action != null ) {
            action.setEnabled( enabled );
        }
    }
    

    /**
     * Update the views from the current permission settings.
     * The method is called when the edit model permission changes.
     * <p>
     * The default implementation only handles the edit button.
     * 
     * @param permission  the new permission
     */
    protected void permissionChanged( TableEditModel.Permission permission )
    {
        if ( editButton != null ) {
            // WRITE shows Edit and READ_ONLY shows View. Any other permission leaves the button as
            // it is.
            switch ( permission ) {
                case WRITE:
                    editButton.setIcon( EditingIcons.EDIT );
                    editButton.setText( CommonStrings.EDIT );
                    break;
    
                case READ_ONLY:
                    editButton.setIcon( EditingIcons.VIEW );
                    editButton.setText( SimulatorManagerI18N.t("View") );
                    break;
                    
                default:
                    break;
            }
        }
    }


}
