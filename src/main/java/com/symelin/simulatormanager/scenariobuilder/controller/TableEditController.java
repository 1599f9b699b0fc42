package com.symelin.simulatormanager.scenariobuilder.controller;

import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

/**
 * Abstract class that describes common functionality for all TableEditPanel
 * controllers.
 * 
 *
 */
public abstract class TableEditController {
    /**
     * One instance, shared by every controller and fetched when the class is initialised.
     */
    public static final ScenarioManager scenarioManager = ScenarioManager.getInstance();
    /**
     * May be null when no dialog is used.
     */
    private SharedTrackMapDialog trackMapDialog;

    /**
     * Selects the given index within the controller's table model
     *
     * @param index the index within the controller's table model to be selected
     */
    public abstract void setSelectedIndex (int index);

    /**
     * Set the <code>SharedTrackMapDialog</code> used by this controller.
     *
     * @param aTrackMapDialog the dialog to be used, or <code>null</code> if no
     * dialog is used
     */
    public final void setTrackMapDialog(SharedTrackMapDialog aTrackMapDialog) {
        this.trackMapDialog = aTrackMapDialog;
    }

    /**
     * Return the <code>SharedTrackMapDialog</code> used by this controller or
     * <code>null</code> if no dialog is used.
     *
     * @return the <code>SharedTrackMapDialog</code> used by this controller or
     * <code>null</code> if no dialog is used.
     */
    public final SharedTrackMapDialog getTrackMapDialog() {
        return trackMapDialog;
    }

    /**
     * Notify the controller that a request to add an entry to the table has
     * been started
     */
    public abstract void addRequest();

    /**
     * Notify the controller that a request to edit an active entry of the table
     * has been started
     */
    public abstract void editRequest();

    /**
     * Notify the controller that a request to delete an active entry of the
     * table has been started.
     * 
     * Note: use {link com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager#setModified()} to notify listeners after all operations that will modify the ScenarioBuilder constructs are completed successfully.
     * 
     */
    public final void deleteRequest() {
        // Listeners are always notified after a delete, since onDeleteRequest reports no outcome.
        onDeleteRequest();
        scenarioManager.setModified();
    }

    /**
     * The implementation to execute when a request to delete an active entry of
     * the table has been started.
     * 
     * Note: use {link com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager#setModified()} to notify listeners after all operations that will modify the ScenarioBuilder constructs are completed successfully.
     * 
     */
    public abstract void onDeleteRequest();

    /**
     * Notify the controller that a request to save the active entry of the
     * table has been started.
     *
     * Note: use
     * {link com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager#setModified()}
     * to notify listeners after all operations that will modify the
     * ScenarioManager constructs are completed successfully.
     *
     * @return <code>true</code> if the save request succeeds
     */
    public final boolean saveRequest() {
        boolean success = onSaveRequest();
        // Listeners are notified only when the save succeeds.
        if (success) {
            scenarioManager.setModified();
        }
        return success;
    }

    /**
     * Notify the controller that a request to save the active entry of the
     * table has been started.
     * @return <code>true</code> if the save request succeeds
     */
    public abstract boolean onSaveRequest ();

    /**
     * Notify the controller that a request to clear the input fields has been
     * made
     */
    public abstract void clearRequest();

    /**
     * Notify the controller that a request to cancel the edit in progress has
     * been made
     */
    public abstract void cancelRequest();
}
