package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

import java.util.List;

import javax.swing.JOptionPane;

/** This model holds one Feature State Link currently selected and saved in the model.
 */
public class FeatureStateLinkEditModel extends Model implements IModelListener {

	/**  specific changes that can occur
	 *  {@link com.symelin.foundation.Model}
	 */
	public enum Change {
		NAME_CHANGED,
		ENTRY_CHANGED
	}

	/**
	 * Shared single instance; all controllers edit the same link through it.
	 */
	private static FeatureStateLinkEditModel instance = null;
	//===== Unique entry data.

	private LinkEntry originalEntry = null; //the main one we are editing
	/**
	 * Edits go to this copy, so the stored list entry stays unchanged until saveLinkEntry swaps it
	 * in.
	 */
	private LinkEntry currentEntry = null; //modified/copied entry to capture changes before saving
	
	//===========================================================================
	//===========================================================================
	public static synchronized FeatureStateLinkEditModel getInstance(){
		if (instance == null){
			instance = new FeatureStateLinkEditModel();
			// The instance is assigned before create() runs, so a getInstance() call made during
			// creation returns this object instead of building a second one.
			instance.create();
		}
		return instance;
	}
	//===========================================================================
	//===========================================================================
	// Set Feature State Link name methods
	//===========================================================================
	//===========================================================================
	/**
	 * 
	 * @param name Name for the Feature State Link being created or modified
	 */
	public void setFeatureStateLinkName(String name) {
		if (currentEntry != null) {
			// NAME_CHANGED fires only when the name really differs; a null stored name always
			// takes the new value. Without a working entry the name is ignored.
			if ((currentEntry.getName() == null) || 
				((currentEntry.getName() != null) && 
				(currentEntry.getName().compareTo(name) != 0))){
				currentEntry.setName(name);
				fireModelChangedEvent(Change.NAME_CHANGED);
			}
		}
	}
	
	/**
	 * @return The name of the current Feature State Link being edited 
	 */
	public String getFeatureStateLinkName() {
		// Returns "" rather than null, both when no entry is held and when the entry has no name.
		return (currentEntry != null && currentEntry.getName() != null) ? currentEntry.getName() : "";
	}
	
	//===========================================================================
	//===========================================================================
	//  Operations to Operate on LinkEntry class 
	//===========================================================================
	//===========================================================================
	
	public void newLinkEntry(){
		// Clearing fires NAME_CHANGED if an entry was held; ENTRY_CHANGED then follows for the new
		// blank entry. A null originalEntry makes isNew() true.
		clearLinkEntry();
		originalEntry = null;
		currentEntry = new LinkEntry();
		fireModelChangedEvent(Change.ENTRY_CHANGED);
	}
	
	/**
	 * Store the entry (make a copy of it) and broadcast events 
	 * @param aLink specifies the LinkEntry of interest.  Must be non-null
	 */
	public void setLinkEntry(LinkEntry aLink){
		// A null argument, or one equal to the working copy, is ignored and fires nothing. The
		// argument becomes originalEntry and edits go to a copy; NAME_CHANGED is fired before
		// ENTRY_CHANGED.
		if (aLink != null &&
			((this.currentEntry == null) || ((this.currentEntry != null && !this.currentEntry.equals(aLink))))) {
			this.originalEntry = aLink;
			this.currentEntry = new LinkEntry(aLink);
			fireModelChangedEvent(Change.NAME_CHANGED);
			fireModelChangedEvent(Change.ENTRY_CHANGED);
		}
	}
	
	public LinkEntry getLinkEntry(){
		// This is the working copy, not the saved entry; changes made through it are what
		// saveLinkEntry stores.
		return this.currentEntry;
	}
	
	/**
	 * @return boolean; return true if this feature state link entry has not been 
	 * saved to the model and so is considered new,
	 * otherwise return false
	 */
	public boolean isNew(){
		boolean isNew = false;
		// Also true when no entry is held at all.
		if( this.originalEntry == null){
			isNew = true;
		}
		return isNew;
	}
	
	public List<ActionEntry> getActionEntries(){
		if( this.currentEntry != null){
			return this.currentEntry.getActionEntries();
		}
		else {
			// Null rather than an empty list when no entry is held.
			return null;
		}
	}
	
	public List<TriggerEntry> getTriggerEntries(){
		if( this.currentEntry != null){
			return this.currentEntry.getTriggerEntries();
		}
		else {
			return null;
		}
	}
	
	/**
	 * Clear the currently held entry and broadcast events
	 */
	public void clearLinkEntry(){
		if (this.currentEntry != null){
			// originalEntry is left as it was, so isNew() keeps its previous answer.
			this.currentEntry = null;
			//no ENTRY_CHANGED fired as we kill instance
			fireModelChangedEvent(Change.NAME_CHANGED);
		}
	}
	
	/**
	 * Delete this LinkEntry from the feature state link list
	 * <p>
	 * Fires NAME Change event to refresh table list.
	 */
	public void deleteLinkEntry(){
		List<LinkEntry> featureStateLinkEntries = 
		FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
		// Removes the saved entry, not the working copy, and writes the list back through the
		// links model setter.
		featureStateLinkEntries.remove(originalEntry);
		FeatureStateLinksModel.getInstance().setFeatureStateLinkingEntries(featureStateLinkEntries);
		this.originalEntry = null;
		this.currentEntry = null;
		// Only NAME_CHANGED fires, so listeners that follow ENTRY_CHANGED keep their last
		// contents.
		fireModelChangedEvent(Change.NAME_CHANGED);
	}
	
	/**
	 * Desc: Called to save original and current link entry
	 * <nl>
	 * Parm: None
	 * @return boolean validity of entry
	 */
	public boolean saveLinkEntry(){
		// validateEntry shows its own error dialog. With no working entry it returns true and
		// nothing is saved.
		boolean result = this.validateEntry();
		if (result && this.currentEntry != null){
			List<LinkEntry> featureStateLinkEntries = 
			FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
			String newName = this.currentEntry.getName();
			String oldName = newName;
			if( this.originalEntry != null){
				//If originalEntry != null then an existing entry is being modified
				oldName  = this.originalEntry.getName();
				// The copy takes the original's slot: [A,B,C] with B at 1 becomes [A,B',B,C] after
				// the add, then [A,B',C] after removing B.
				int i = featureStateLinkEntries.indexOf(this.originalEntry);
				featureStateLinkEntries.add(i, this.currentEntry);
				featureStateLinkEntries.remove(this.originalEntry);
			}
			else {
				//If orignalEntry == null then we are saving a new Feature State Link Entry
				featureStateLinkEntries.add(this.currentEntry);
			}
			// A changed name is logged with both the new and the old name.
			if(!newName.equals(oldName)){
				Tracer.getInstance().infoFmt("User saved FSL entry \"%s\" which was formally known as \"%s\"",
						new Object[] { newName, oldName });
			}
			else {
				Tracer.getInstance().infoFmt("User saved FSL entry \"%s\"", new Object[] { newName });
			}
		    FeatureStateLinksModel.getInstance().setFeatureStateLinkingEntries(featureStateLinkEntries);
			// After a save the editor holds no entry, and a later save or delete starts from
			// nothing.
			this.currentEntry = null;
			this.originalEntry = null;
			fireModelChangedEvent(Change.NAME_CHANGED);
		}
		return result;
	}
	
	/**
	 * Desc: Called by saveLinkEntry to validate LinkEntry data structure settings.
	 * <nl>
	 * Parm: None
	 * @return boolean validity of entry
	 */
	public boolean validateEntry(){
		// Checks run in this order: name valid, name unique, trigger present, action present. Only
		// the first failure shows a dialog. A null working entry counts as valid.
		boolean isValid = false;
		
		if (this.currentEntry == null){
			//no entry is legal
			isValid = true;
		} else {
			if( this.currentEntry.isNameValid()){
				isValid = true;
				// Check to see if entered name already exists 
				List<LinkEntry> featureStateLinkEntries = 
				FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
				for (LinkEntry entry : featureStateLinkEntries) {
					if(entry.getName().equals(this.currentEntry.getName())){
						if(originalEntry!= null){
							// A name match is allowed only when it is the entry being edited, so
							// an edit may keep its own name.
							if(!entry.equals(this.originalEntry)){
								isValid = false;
								break;
							}
						}
						else {
							isValid = false;
							break;
						}
					}
				}
				if (isValid){
					if( this.currentEntry.isTriggerEntryValid()){
						if( this.currentEntry.isActionEntryValid()){
							isValid = true;
						}
						else { //return invalid when action list empty
							isValid = false;
							JOptionPane.showMessageDialog(
									SimulatorManagerFrame.getInstance(), 
									SimulatorManagerI18N.t("Feature State Linking requires at least one Action Entry"), 
									SimulatorManagerI18N.t("Feature State Link Action Missing"), 
									JOptionPane.ERROR_MESSAGE);
						}
					}
					else { //return invalid when trigger entry empty
						isValid = false;
						JOptionPane.showMessageDialog(
								SimulatorManagerFrame.getInstance(), 
								SimulatorManagerI18N.t("Feature State Linking requires at least one Trigger Condition Entry"), 
								SimulatorManagerI18N.t("Feature State Link Trigger Missing"), 
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else { //return invalid when name already exists
					JOptionPane.showMessageDialog(
							SimulatorManagerFrame.getInstance(), 
							SimulatorManagerI18N.t("Please enter a unique Feature State Link name"), 
							SimulatorManagerI18N.t("Duplicate Feature State Link Name"), 
							JOptionPane.ERROR_MESSAGE);
				}
			}
			else { //return invalid when name is missing
				isValid = false;
				JOptionPane.showMessageDialog(
						SimulatorManagerFrame.getInstance(), 
						SimulatorManagerI18N.t("Please enter a valid Feature State Link name"), 
						SimulatorManagerI18N.t("Invalid Feature State Link Name"), 
						JOptionPane.ERROR_MESSAGE);
			}
		}
		return isValid;
	}
	
	//===========================================================================
	//===========================================================================
	//	Private methods
	//===========================================================================
	//===========================================================================
	
	private void clearTab(){
		clearLinkEntry();
	}

	// Listener implementation
	public void onCreate() {}
	public void onDestroy() {}
	
	@Override
	public void update(Model model, Enum<?> whatChanged){
		// A change to the links list drops the working entry. Selection changes leave it alone.
		if( model instanceof FeatureStateLinksModel){
			if(whatChanged == TableEditModel.Change.LIST_CHANGED){
				this.clearTab();
			} else if (whatChanged == TableEditModel.Change.SELECTION_CHANGED){
				// Nothing to do on a selection change
			}
		}		
	}
	
}
