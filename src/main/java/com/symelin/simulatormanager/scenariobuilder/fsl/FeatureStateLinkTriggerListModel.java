package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerFacade;

import java.util.ArrayList;
import java.util.List;

/*
 * This Model is an observer of FeatureStateLinkEditModel (Feature State Link Edit data model
 * which holds one feature state link entry's information).  Associated controllers are:
 * {@link FeatureStateLinkTriggerListController} which handles edit actions and 
 * {@link FeatureStateLinkTriggerSelectController} which individually configures each trigger.
 */
public class FeatureStateLinkTriggerListModel extends Model implements IModelListener {

	/** specific changes that can occur */
	public enum Change{
		/**
		 * LIST_CHANGED means the whole list was replaced. ENTRIES_CHANGED means one entry was
		 * added, edited or removed.
		 */
		FEATURESTATELINKING_TRIGGER_LIST_CHANGED,
		FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED,
		FEATURESTATELINKING_TRIGGER_LIST_SELECTION_CHANGED
	}
	
	private static FeatureStateLinkTriggerListModel instance = null;
	/**
	 * Table rows parallel triggerEntries: row i wraps entry i in a TriggerFacade. Every edit
	 * method updates both.
	 */
	private TriggerTableModel triggerTableModel;
	private List<TriggerEntry> triggerEntries;

	
	//===========================================================================
	//===========================================================================
	// Construction
	//===========================================================================
	//===========================================================================
	
	private FeatureStateLinkTriggerListModel(){
		this.triggerTableModel = new TriggerTableModel();
		this.triggerEntries = new ArrayList<TriggerEntry>();
	}
	//===========================================================================
	//===========================================================================
	public static synchronized FeatureStateLinkTriggerListModel getInstance(){
		if (instance == null){
			instance = new FeatureStateLinkTriggerListModel();
			// Assigned before create() for the same reason as in the edit model.
			instance.create();
		}
		return instance;
	}
	//===========================================================================
	//===========================================================================
	// Entry list edit methods
	//===========================================================================
	//===========================================================================
	/**
	 * add an entry to the entry list model at the specified position
	 *     specify position = -1 to add at end 
	 * @param index table index where to add
	 * @param triggerEntry is the Trigger Entry to add
	 */
	public void addTriggerEntryAt(int index, TriggerEntry triggerEntry){

		if (null != triggerEntry){
			// -1 appends and 0..size-1 inserts before that position. size or any other value adds
			// nothing, yet the event still fires.
			if( index == -1){
				this.triggerEntries.add(triggerEntry);
				this.triggerTableModel.addEntry(new TriggerFacade( triggerEntry));
			}
			else if( index >= 0 && index < this.triggerEntries.size()){
				this.triggerEntries.add( index, triggerEntry);
				this.triggerTableModel.addEntry( index, new TriggerFacade( triggerEntry));
			}
			this.fireModelChangedEvent(Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED);
		}
	}
	/**
	 * edit an entry to the entry list model at the specified position
	 * 	   position must be valid 
	 * @param index table index where to edit
	 * @param triggerEntry is the Trigger Entry to add
	 */
	public void editTriggerEntryAt(int index, TriggerEntry triggerEntry){
		if (triggerEntry != null){
			// No bounds check here; List.set throws on a bad index before the table is touched.
			this.triggerEntries.set(index, triggerEntry);
			this.triggerTableModel.replaceEntryAt( index, new TriggerFacade( triggerEntry));
			this.fireModelChangedEvent(Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED);
		}
	}
	
	/**
	 * delete an entry from the entry list model at the specified position
	 * 	   position must be valid 
	 * @param index table index to delete
	 */
	public void removeTriggerEntryAt(int index){
		// The list removal comes first, so a bad index throws before the log or the table change.
		TriggerEntry triggerEntry = this.triggerEntries.remove(index);
		Tracer.getInstance().infoFmt("Feature State Link trigger removed by user %s",
				new Object[] { triggerEntry });			
		this.triggerTableModel.deleteEntryAt(index);
		this.fireModelChangedEvent(Change.FEATURESTATELINKING_TRIGGER_LIST_ENTRIES_CHANGED);
	}

	/** 
	 * Sets the entire list for this list model
	 * <nl>
	 * @param data may be null, in which case simple clear occurs
	 */
	public void setTriggerEntries(List<TriggerEntry> data){
		// -- first clear all
		this.triggerTableModel.clear();
		// Fired right after clearing so the table view empties even when data is null.
		this.triggerTableModel.fireTableDataChanged(); //for display
		this.triggerEntries = new ArrayList<TriggerEntry>();
		
		if (data != null){
			// Keeps the passed list object itself; later add, edit and remove calls change that
			// same list.
			this.triggerEntries = data;
			for (TriggerEntry triggerEntry : this.triggerEntries) {
				this.triggerTableModel.addEntry(new TriggerFacade(triggerEntry));
			}
		}
		this.fireModelChangedEvent(Change.FEATURESTATELINKING_TRIGGER_LIST_CHANGED);
		
	}

	//===========================================================================
	//===========================================================================
	//  Operations to Operate on TriggerEntry list 
	//===========================================================================
	//===========================================================================
	
	/** 
	 * @return list of the Current Trigger Entries
	 */
	public List<TriggerEntry> getTriggerEntries() {
		// Returns the held list itself, not a copy.
		return this.triggerEntries;
	}
	
	/** 
	 * @return Trigger Entry at specified table index position.
	 */
	public TriggerEntry getTriggerEntry(int index){
		return this.triggerEntries.get( index);
	}
	//===========================================================================
	//===========================================================================
	// Table model maintenance methods
	//===========================================================================
	//===========================================================================
	/** 
	 * Sets the Trigger table model.  If some component changes the underlying model
	 * then it should set the model so we stay consistent (in the absence of some
	 * fancier mechanism to listen to model changes).  This also allows the Trigger table 
	 * properties (like selection) to be preserved.
	 * 
	 * @param data the new TriggerTableModel
	 */
	public void setTriggerTableModel(TriggerTableModel data) {
		// Replacing the table model does not reload rows; the caller must keep it matching
		// triggerEntries.
		this.triggerTableModel = data;
	}
	
	/**
	 * @return the Trigger table model
	 */
	public TriggerTableModel getTriggerTableModel(){
		return this.triggerTableModel;
	}
	
	/**
	 * Broadcasts a selection change so listeners of the trigger list can
	 * set their selection.
	 */
	public void setTriggerListSelection() {
		this.fireModelChangedEvent(Change.FEATURESTATELINKING_TRIGGER_LIST_SELECTION_CHANGED);
	}
	
	//===========================================================================
	//===========================================================================
	// Model Listener methods
	//===========================================================================
	//===========================================================================
	protected void onCreate() {
		FeatureStateLinkEditModel fslModel = FeatureStateLinkEditModel.getInstance();
		// Listens only for ENTRY_CHANGED, so clear, save and delete (NAME_CHANGED only) do not
		// reload the triggers.
		fslModel.addModelListener( this, FeatureStateLinkEditModel.Change.ENTRY_CHANGED, false);
	}

	protected void onDestroy() {
		FeatureStateLinkEditModel fslModel = FeatureStateLinkEditModel.getInstance();
		fslModel.removeModelListener(this, FeatureStateLinkEditModel.Change.ENTRY_CHANGED);
	}
	
	@Override
	public void update(Model model, Enum<?> whatChanged){
		if (model instanceof FeatureStateLinkEditModel){
			if( whatChanged == FeatureStateLinkEditModel.Change.ENTRY_CHANGED){
				// Reloads from the new working entry; a null list, when no entry is held, leaves
				// the list empty.
				this.setTriggerEntries( FeatureStateLinkEditModel.getInstance().getTriggerEntries());
			}
		}
	}


}
