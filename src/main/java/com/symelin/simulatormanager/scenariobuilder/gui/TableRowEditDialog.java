package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;

import java.awt.Dimension;
import java.awt.Window;

/**
 * A dialog that allows editing of the fields of a table row through some form
 * of feature "editor".
 */
public abstract class TableRowEditDialog extends AbstractEditDialog {

    /**
     * The controller instance this dialog is associated with.
     */
    private final TableEditController tableController;

    /**
     * The model controlling editing of the row fields of a tabular view.
     */
    private final TableRowEditControlModel editModel;

    /**
     * Constructor for a dialog that uses the supplied controller. The frame dialog
     * size and positon can be set for dialogs like "details" viewers - these will
     * not be disposed on close.
     *
     * @param aController The controller of the object being edited
     */
    public TableRowEditDialog(final TableEditController aController, final TableRowEditControlModel aModel, final String aTitle,
        final Dimension aSize) {
        // Dialogs built with a fixed size are not disposed on close, so they can be shown again.
        this(SimulatorManagerFrame.getInstance(), aController, aModel, aTitle, false);
        setSize(aSize);
        // Using the same size as preferred and minimum stops the dialog from being shrunk below
        // it.
        setPreferredSize(aSize);
        setMinimumSize(aSize);
        setLocationRelativeTo(SimulatorManagerFrame.getInstance());
    }

    /**
     * Main constructor that uses the supplied controller and initialises all else
     * as required.
     *
     * @param parent THe parent window for display positioning (might be the Main
     *               Frame.)
     * @param aController   The controller of the object being edited
     */
    public TableRowEditDialog(final Window parent, final TableEditController aController, final TableRowEditControlModel aModel,
        final String aTitle) {
        // This form always disposes the dialog when it is closed.
        this(parent, aController, aModel, aTitle, true);
    }

    /**
     * Constructor that uses the supplied controller and initialises all else as
     * required.
     *
     * @param parent THe parent window for display positioning (might be the Main
     *               Frame.)
     * @param aController      The controller of the object being edited
     * @param aDisposeOnClose  A flag that indicates whether this dialog disposes
     *                         its resources when closed; false when it is being
     *                         re-used rather than being re-generated each time.
     */
    private TableRowEditDialog(final Window parent, final TableEditController aController, final TableRowEditControlModel aModel,
        final String aTitle, final boolean aDisposeOnClose) {
        super(parent, aTitle, aDisposeOnClose);

        tableController = aController;
        editModel = aModel;
    }

    /**
     * Validates the entry and asks the controller to save it; on success the
     * edit is cleared.
     */
    @Override
    final protected boolean doSave() {
        // saveRequest is only called once validateEntry passes, and clearRequest only after a
        // successful save. Otherwise false is returned and the edit is left in place.
        if (validateEntry() && tableController.saveRequest()) {
            tableController.clearRequest();
            return true;
        }
        return false;
    }

    /**
     * A common check when `dirty fields' in this dialog have been updated but not
     * saved.
     */
    @Override
    final protected boolean checkForUserChanges() {
        // Only the MODIFIED state counts as unsaved user changes.
        return editModel.getEditState() == EditState.MODIFIED;
    }

    /**
     * This method must be implemented to check for unset/illegal content in
     * fields on this dialog.
     *
     * @return true if the data is valid and doSave() should continue.
     */
    abstract protected boolean validateEntry();
    
    /**
     * Cancel handling - passes the cancel request on to the controller.
     */
    @Override
    protected boolean doCancel() {
        // This always returns true, so a cancel is never refused here.
        tableController.cancelRequest();
        return true;
    }

    /**
     * The model instance for edit control and validation of this dialog editor.
     * @return The model edit control and validation
     */
    public TableRowEditControlModel getTableRowEditControlModel() {
        return editModel;
    }
}
