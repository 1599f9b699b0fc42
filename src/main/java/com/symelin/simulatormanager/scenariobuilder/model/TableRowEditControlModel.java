package com.symelin.simulatormanager.scenariobuilder.model;

import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

/**
 * This model has been designed to be common for a "table", where it is used for
 * editing data. In order to safeguard the editing environment, the model
 * requires modifications to a scenario to be confirmed by the user. In
 * order to deal with changes to the current scenario, these modifications
 * must be listened for (modifications), and not locally stored versions of
 * the segments (or other assets).
 * 
 */
public abstract class TableRowEditControlModel extends Model implements IModelListener {
    /** The changes that can be made to the model. */
    public static enum Change {
        EDIT_STATE_CHANGE, EDIT_MODE_CHANGE;
    }

    /**
     * The edit state for the model, this is used to tell the user whether the
     * edit area can be saved and the edits finished. If <code>UNMODIFIED</code>,
     * then the GUI will stop the user from saving any changes made. Once
     * something in the underlying segment has changed, the edit state is
     * changed to <code>MODIFIED</code>, and only then can the change be
     * accepted and the TrackBuilder edits be considered finished.
     */
    private EditState editState = EditState.UNMODIFIED;

    /**
     * The edit mode for the model. This is only used for certain operations
     * where the user is dragging while editing the track i.e. dragging a vertex
     * to the new position on some phase of an operation. For this
     * reason the edit mode is different from the overall edit state, which
     * indicates whether there have been overall modifications to the
     * document. This mode therefore indicated is a phase of a particular
     * operation has begun and needs to be completed; it is used within the
     * segment edit to select the care-tracker to be used and how/when to use
     * it: i.e. <code>WAITING for NONE while adding or dragging
     * SNAPPED while operation is in process</code>
     */
    private EditMode editMode = EditMode.WAITING;

    /**
     * Constructs an edit control model for use by tables.
     */
    protected TableRowEditControlModel() {
        super();
    }

    /**
     * These fields are reset without firing EDIT_STATE_CHANGE or EDIT_MODE_CHANGE, so listeners
     * are not told about the reset.
     */
    protected void initialise() {
        editState = EditState.UNMODIFIED;
        editMode = EditMode.WAITING;
    }

    /** {@inheritDoc} */
    public void onCreate() {
        // The listener is registered only for current-scenario changes. onDestroy has to run to
        // remove it again.
        ScenarioManager.getInstance().addModelListener(this, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
    }

    /** {@inheritDoc} */
    public void onDestroy() {
        // This must use the same Change value as onCreate, or the registration stays in place.
        ScenarioManager.getInstance().removeModelListener(this, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED);
    }

    /**
     * Set the curent edit state for the model. If the state is the same, then
     * nothing happens.
     * 
     * @pre newState != null
     * 
     * @post getEditState() == newState
     * @pot if newState != getEditState() old.getEditstate() == getEditState();
     *      else nothing happens (since the state of the model is not
     *      conceptually different.
     */
    public final void setEditState(EditState newState) {
        // equals is called on the current value, so editState must never become null. An event
        // fires only on a real change.
        if (!this.editState.equals(newState)) {
            this.editState = newState;
            fireModelChangedEvent(Change.EDIT_STATE_CHANGE);
        }
    }

    /**
     * Get the edit state. This should be used any edit operation that modifies
     * the document, in order to determine whether the document has been
     * modified or not i.e. getEditState(); returns MODIFIED when modifications
     * to the document have occurred.
     * 
     * @pre none
     * 
     * @return the current state of the model, never null.
     */
    public final EditState getEditState() {
        return this.editState;
    }

    /**
     * Set the current edit mode - this is strictly only to be used by the
     * specific operation that sets it.
     * 
     * @param mode
     *            the new mode to set.
     * 
     * @pre none
     * 
     * @post getEditMode() == mode.
     * @post if editMode != mode: fires event with {@link Change#EDIT_MODE_CHANGE}
     *       to listeners.
     */
    public final void setEditMode(EditMode mode) {
        // The same rule applies: editMode must stay non-null, and listeners hear only real
        // changes.
        if (!editMode.equals(mode)) {
            this.editMode = mode;
            fireModelChangedEvent(Change.EDIT_MODE_CHANGE);
        }
    }

    /**
     * Return the current mode for the track (this is useful for vertex
     * snapping, and anything else where the drag state is critical for the
     * editing state).
     * 
     * @pre none
     * 
     * @return the currently registered mode for the edits, not null.
     */
    public final EditMode getEditMode() {
        return this.editMode;
    }

    /**
     * Listen to the current scenario for changes. This is to ensure that any
     * underlying model changes are recognised by the TrackEdits, and manage the
     * modification locking of the editing operations. This is listening for new
     * scenarios only; WHen a current scenario is cleared, we need to notify all
     * listeners, as the current scenario goes to null; Initialise is called
     * when the current scenario is set to a new scenario; so this will always
     * be reset;If the current scenario is null, then the model doesn't know.
     */
    @Override
    public void update(Model model, Enum<?> whatChanged) {
        // Any ScenarioManager event resets the edit state and mode; whatChanged is not looked at.
        // The reset fires no event.
        if (model instanceof ScenarioManager) {
            // scenario manager change... 
            // NOTE: if CURRENT_SCENARIO_CLEARED is to be added, then this would
            // also be a valid change to respond to. 
            initialise();
        }
    }
}
