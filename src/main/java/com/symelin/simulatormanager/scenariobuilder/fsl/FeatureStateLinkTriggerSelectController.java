package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

/**
 * Controller for the portion that handles the selection of the trigger for a
 * Feature State Link
 *
 */
public class FeatureStateLinkTriggerSelectController {
	/**
	 * Shared instance; the dialog's panels and this controller write the trigger being built into
	 * it.
	 */
	private FeatureStateLinkTriggerSelectModel featureStateLinkTriggerSelectModel;
	
	/**
	 * Constructor
	 * 
	 * Data model is held as a singleton, for easy updating from any controller.
	 */
	public FeatureStateLinkTriggerSelectController() {
		this.featureStateLinkTriggerSelectModel = FeatureStateLinkTriggerSelectModel.getInstance();
	}
	/**
	 * 
	 * This will setup data for feature state link trigger select dialog and get the new data render in the dialog
	 *  
	 * @param triggerEntry is a pre populated trigger entry for this trigger window 
	 * @param aParent is the parent component controlling the displays
	 * @return the entry selected by the user, otherwise null.
	 */
	public TriggerEntry requestSelectionDialog(TriggerEntry triggerEntry, FeatureStateLinkEditDialog aParent) {
		TriggerEntry newTriggerEntry = null;
		// Each request opens a new dialog, which is disposed before returning.
		FeatureStateLinkTriggerSelectDialog triggerSelectDialog =
			new FeatureStateLinkTriggerSelectDialog(aParent);
		if (triggerEntry != null){
			// Populate featureStateLinkTriggerSelectModel with a copy of this trigger
			// so that changes aren't occuring to original trigger until finished with the
			// trigger table.
			this.featureStateLinkTriggerSelectModel.setTriggerEntry(triggerEntry.copy());
			// Opens on the tab matching the trigger's type.
			triggerSelectDialog.setSelectedTab(triggerEntry.getTriggerType());
		} else { //User is actually entering a new trigger
			// Force the trigger entry to null so the dialog starts without a trigger
			this.featureStateLinkTriggerSelectModel.setTriggerEntry( null);
			// -1 opens the dialog with no tab selected.
			triggerSelectDialog.setSelectedTab( -1); //no selection
		}
		triggerSelectDialog.setVisible(true);

		// Without a save the method returns null, even if the model was changed.
		if( triggerSelectDialog.wasSavePressed() ) {
			// The result is the model's entry as built by the update methods below, not the entry
			// passed in.
			newTriggerEntry = this.featureStateLinkTriggerSelectModel.getTriggerEntry();
		}
		
		// Clears the shared model after reading, so the next request starts empty; the returned
		// reference is already held.
		clear();
		triggerSelectDialog.dispose();

		return newTriggerEntry;
	}
	/**
	 * <nl>
	 * Desc
	 *  For adding a new entry in Trigger window where there is currently is no selection.
	 *  
	 * @param aParent is the parent component controlling the displays
	 * @return the selected entry, or null if none was selected.
	 */
	public TriggerEntry requestSelectionDialog(FeatureStateLinkEditDialog aParent) {
		// A null entry takes the new-trigger path.
		return requestSelectionDialog(null, aParent);
	}

	//===========================================================================
	//===========================================================================
	// Method Trigger Event Panel
	//===========================================================================
	//===========================================================================
	public void updateFeatureStateLinkingModelWithTriggerEvent(DBSimProperty event, boolean hasState) {
		// These update methods forward the dialog's choices to the shared model unchanged.
		this.featureStateLinkTriggerSelectModel.setTriggerEvent( event, hasState);
	}
	
	public void updateFeatureStateLinkingModelwithSelectedTriggerEventTrain(DBScenarioTrain eventTrain) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventTrain( eventTrain);
	}
	
	public void updateFeatureStateLinkingModelwithSelectedTriggerEventState(DBSimPropertyState eventState) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventState( eventState);
	}
	
	public void updateFeatureStateLinkingModelwithEventTriggerNot(boolean eventNotState) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventNotState( eventNotState);
	}

	public void updateFeatureStateLinkingModelwithEventTriggerUpperLimit(Float limit) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventUpperLimit( limit);
	}

	public void updateFeatureStateLinkingModelwithEventTriggerLowerLimit(Float limit) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventLowerLimit( limit);
	}

	public void updateFeatureStateLinkingModelwithEventTriggerCondition(boolean continuous) {
		this.featureStateLinkTriggerSelectModel.setTriggerEventCondition( continuous);
	}

	//===========================================================================
	//===========================================================================
	// Method Feature Panel
	//===========================================================================
	//===========================================================================
	public void updateFeatureStateLinkingModelwithTriggerType(int triggerType) {
		this.featureStateLinkTriggerSelectModel.setTriggerType( triggerType);
	}
	
	/**
	 * Feature, segment and position are set together, so all three come from one selection.
	 */
	public void updateFeatureStateLinkingModelwithTriggerFeature(DBFeature segFeature, DBSegment segmentId, int featurePosition) {
		this.featureStateLinkTriggerSelectModel.setTriggerFeature( segFeature);
		this.featureStateLinkTriggerSelectModel.setTriggerFeatureSegmentId( segmentId);
		this.featureStateLinkTriggerSelectModel.setTriggerFeaturePosition( featurePosition);
	}

	public void updateFeatureStateLinkingModelwithSelectedTriggerFeatureState(DBFeatureTypeState featureState) {
		this.featureStateLinkTriggerSelectModel.setTriggerFeatureState( featureState);
	}

	public void updateFeatureStateLinkingModelwithFeatureTriggerNot(boolean value) {
		this.featureStateLinkTriggerSelectModel.setTriggerFeatureNotState( value);
	}
	
	//===========================================================================
	//===========================================================================
	// Method Trigger Position Panel
	//===========================================================================
	//===========================================================================
	
	public void updateFeatureStateLinkingModelwithPositionTriggerTrain(DBScenarioTrain train) {
		this.featureStateLinkTriggerSelectModel.setTriggerPositionTrain( train);
	}
	
	public void updateFeatureStateLinkingModelwithTriggerPosition(DBSegment segment) {
		this.featureStateLinkTriggerSelectModel.setTriggerPositionTrainPosition( segment);
	}

	public void updateFeatureStateLinkingModelwithPositionTriggerOffset(double offset) {
		this.featureStateLinkTriggerSelectModel.setTriggerPositionOffset( offset);
	}
	
	//===========================================================================
	//===========================================================================
	//	Private methods
	//===========================================================================
	//===========================================================================

	private void clear(){
		// Resets only the shared entry; the dialog is disposed separately.
		this.featureStateLinkTriggerSelectModel.setTriggerEntry( null);
	}
}
