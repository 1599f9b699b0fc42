package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

/**
 * Controller for the portion that handles the selection of the trigger
 * action for a Feature State Link
 *
 */
public class FeatureStateLinkTriggerListController {
	private FeatureStateLinkTriggerListModel featureStateLinkTriggerListModel;
	/**
	 * Created on the first dialog request and reused for later ones.
	 */
	private FeatureStateLinkTriggerSelectController triggerSelectController = null;
	
	
	/**
	 * Constructor
	 */
	public FeatureStateLinkTriggerListController() {
		this.featureStateLinkTriggerListModel = FeatureStateLinkTriggerListModel.getInstance();
	}
	/**
	 * Desc: Requests a dialog be presented for the user to configure a trigger action
	 * <nl>
	 * Call To: Call to the {@link FeatureStateLinkTriggerSelectController} to gather the selection
	 * Additional Notes:
	 * Parm1 index specifies index of an existing trigger entry or -1
	 *                 if the selection was made for adding a new entry.
	 * Parm2 aParent the {@link FeatureStateLinkEditDialog} dialog that requested the dialog
	 */
	public TriggerEntry requestTriggerSelectDialog(int index, FeatureStateLinkEditDialog aParent){
		TriggerEntry triggerEntry = null;
		if (triggerSelectController == null){
			triggerSelectController = new FeatureStateLinkTriggerSelectController();
		}
		// On an add where no selection has been chosen query passing along null
		//     the pop-up dialog will come up blank as handled by downstream functions.
		if( index == -1) {
			triggerEntry = triggerSelectController.requestSelectionDialog(aParent);
		}
		else { // This is an Edit where there is an existing trigger
			// Edit shall pass along the existing trigger for Select Controller to use
			triggerEntry = triggerSelectController.requestSelectionDialog( featureStateLinkTriggerListModel.getTriggerEntry( index), aParent);
		}
		// Null when the user closed the dialog without saving.
		return triggerEntry;
	}
	
	
	/**
	 * Invoked to handle "Add entry" request on trigger table	
	 */
	public void addTriggerEntry(FeatureStateLinkEditDialog aParent){
		TriggerEntry newTriggerEntry = requestTriggerSelectDialog(-1, aParent);
		if (newTriggerEntry != null) {
			Tracer.getInstance().infoFmt("Feature State Link trigger added by user %s",
					new Object[] { newTriggerEntry });
			// Index -1 appends the new trigger at the end of the list.
			this.featureStateLinkTriggerListModel.addTriggerEntryAt(-1, newTriggerEntry);
		}
	}

	/**
	 * Invoked to handle "Edit entry" request on Trigger Table for the selected table index
	 * 
	 * @param index position to edit 
	 */
	public void editTriggerEntryAt(int index, FeatureStateLinkEditDialog aParent){
		TriggerEntry editedTriggerEntry = requestTriggerSelectDialog(index, aParent);
		// A cancelled dialog leaves the existing trigger untouched.
		if ( editedTriggerEntry != null) {
			Tracer.getInstance().infoFmt("Feature State Link trigger modified by user %s",
					new Object[] { editedTriggerEntry });			
			this.featureStateLinkTriggerListModel.editTriggerEntryAt(index, editedTriggerEntry);
		}
	}
	
	/**
	 *   Invoked to handle "Delete" request on Trigger List for the selected table index
	 *   
	 *  @param index position to remove
	 */
	public void removeTriggerEntryAt(int index){
		// Removes at once with no dialog; index must be valid.
		this.featureStateLinkTriggerListModel.removeTriggerEntryAt(index);
	}
	
	public void updateTriggerListSelection() {
		// Only broadcasts SELECTION_CHANGED; no data changes.
		this.featureStateLinkTriggerListModel.setTriggerListSelection();
	}
}
