package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;

import javax.swing.JOptionPane;

/**
 * Single shared model holding the ActionEntry being edited. Most setters notify listeners with a
 * Change value. The setters require an action entry, and with none set they throw
 * NullPointerException.
 */
public class FeatureStateLinkActionSelectModel extends Model {

	public static enum Change {
		/**
		 * Action entry changed. Fired when the action entry is set.
		 */
		ACTION_SELECT_ACTION_ENTRY_CHANGED, 

		/**
		 * Delay changed. Fired when the action delay is set.
		 */
		ACTION_SELECT_DELAY_CHANGED,
		/**
		 * Feature changed. Fired when the action feature is set.
		 */
		ACTION_SELECT_FEATURE_CHANGED,

		/**
		 * Action Feature State changed. Fired when feature state is set for
		 * action.
		 */
		ACTION_SELECT_FEATURE_STATE_CHANGED
	}
	
	// The one instance of this class. There is only one.
	private static FeatureStateLinkActionSelectModel instance = null;

	/**
	 * the action entry when action is set.
	 */
	ActionEntry actionEntry = null;

	/**
	 * create a new model... private since there is only one instance
	 * 
	 */
	private FeatureStateLinkActionSelectModel() {
		super();
	}

	/**
	 * Retrieve this class's instance. This is lazy instantiation. All
	 * retrievals are synchronized.
	 * 
	 * @return the instance of this class
	 */
	public static synchronized FeatureStateLinkActionSelectModel getInstance() {
		// The instance is created lazily under the class lock, and create() runs only once.
		if (instance == null) {
			instance = new FeatureStateLinkActionSelectModel();
			instance.create();
		}
		return instance;
	}

	// Getter, setter and peculiar methods --------------------------------

	/**
	 * Get the value of actionEntry
	 * 
	 * @return the value of actionEntry
	 */
	public ActionEntry getActionEntry() {
		return actionEntry;
	}

	/**
	 * Set the value of actionEntry
	 * 
	 * @param actionEntry
	 *            - to set
	 */
	public void setActionEntry(ActionEntry actionEntry) {
		this.actionEntry = actionEntry;
		fireModelChangedEvent(Change.ACTION_SELECT_ACTION_ENTRY_CHANGED);
	}

	/**
	 * Get the value of actionDelay from actionEntry
	 * 
	 * @return the value of actionDelay, NaN if ActionEntry is null
	 */
	public double getActionDelay() {
		// Without an action entry the getters return sentinels: NaN for the delay, null for the
		// feature and state, and -1 for the position.
		if (actionEntry != null) {
			return actionEntry.getDelay();
		}
		return Double.NaN;
	}

	/**
	 * Get the value of actionFeature from actionEntry
	 * 
	 * @return the value of actionFeature, null if ActionEntry is null
	 */
	public DBFeature getActionFeature() {
		if (actionEntry != null) {
			return actionEntry.getActionFeature();
		}
		return null;
	}
	/**
	 * Setter method of the actionFeature in actionEntry
	 * @param feature the DBFeature to set
	 */
	public void setActionFeature(DBFeature feature){
		// Unlike the three-argument overload, this fires no change event, so listeners are not
		// refreshed.
		actionEntry.setActionFeature(feature);
	}

	/**
	 * Get the offset of actionFeature from actionEntry
	 * 
	 * @return offset of actionFeature, -1 if ActionEntry is null
	 */
	public int getActionFeaturePosition() {
		if (actionEntry != null) {
			return actionEntry.getActionFeaturePosition(); 
		}
		return -1;
	}

	/**
	 * Get the fetaure state of actionFeature from actionEntry
	 * 
	 * @return featureTypeState of actionFeature, null if ActionEntry is null
	 */
	public DBFeatureTypeState getActionFeatureState() {
		if (actionEntry != null) {
			return actionEntry.getActionFeatureState();
		}
		return null;
	}

	/**
	 * This is to validate whether the action is valid
	 * 
	 */
	public boolean isActionEntryValid() {
		// Without an action entry this returns false and shows no message. A failed check shows a
		// modal error dialog, so call it on the event dispatch thread.
		boolean isValid = false;
		if (actionEntry != null) {
			if (null == actionEntry.getActionFeature()) {
				JOptionPane.showMessageDialog(
						SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please select a Feature."),
						SimulatorManagerI18N.t("Verify Action Feature"),
						JOptionPane.ERROR_MESSAGE);
				isValid = false;
			} else if ((actionEntry.actionHasFeatureStates()) && (null == actionEntry.getActionFeatureState())) {
				JOptionPane.showMessageDialog(
						SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("Please select a Feature State."),
						SimulatorManagerI18N.t("Verify Action Feature"),
						JOptionPane.ERROR_MESSAGE);
				isValid = false;
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Set the value of actionDelay in actionEntry.
	 * 
	 */
	public void setActionDelay(double delay) {

		actionEntry.setDelay(delay);
		fireModelChangedEvent(Change.ACTION_SELECT_DELAY_CHANGED);
	}

	/**
	 * Set the actionFeature, its segment and its position in actionEntry.
	 * 
	 */
	public void setActionFeature(DBFeature actionFeature,
			int actionSegmentId, int featurePosition) {

		actionEntry.setActionFeature(actionFeature);
		actionEntry.setActionSegmentId(actionSegmentId);
		actionEntry.setActionFeaturePosition(featurePosition);
		
		fireModelChangedEvent(Change.ACTION_SELECT_FEATURE_CHANGED);
	}

	/**
	 * Set the feature's state for the actionEntry if it differs from the
	 * current one.
	 * 
	 */
	public void setActionFeatureState(DBFeatureTypeState actionFeatureState) {
		// The event fires only when the state actually changes, which stops the update loop
		// between the dialog's combo box and this model.
		if(actionEntry.getActionFeatureState() == null || 
				(actionEntry.getActionFeatureState() != null && 
				!actionEntry.getActionFeatureState().keyEquals(actionFeatureState))){
			actionEntry.setActionFeatureState(actionFeatureState);
			fireModelChangedEvent(Change.ACTION_SELECT_FEATURE_STATE_CHANGED);
		}
	}

	/**
	 * Set whether the actionFeature has actionFeatureStates or not
	 * 
	 */
	public void setHasActionFeatureStates(boolean hasActionFeatureStates) {
		// No event is fired, so listeners are not told of this change.
		actionEntry.setActionHasFeatureStates(hasActionFeatureStates);
	}

	/**
	 * create method for the model
	 * 
	 */
	protected void onCreate() {
		// Nothing to do
	}

	/**
	 * Destroy method for the model
	 * 
	 */
	protected void onDestroy() {
		// Nothing to do
	}
}
