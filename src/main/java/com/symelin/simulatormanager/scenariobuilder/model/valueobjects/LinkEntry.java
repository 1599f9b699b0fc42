package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a value object which represents Link Entry.
 *
 */
public class LinkEntry
{
	// constants
	public static final int TRIGGER_TYPE_NOT_SET = -1;
	
	// member vars
	
	/**
	 * The name of the Link Entry.
	 */
	private String name;
	
	/**
	 * The Trigger Entries for this Link Entry.
	 */
	private List<TriggerEntry> triggerEntries;
	
	/**
	 * The Action Entries for this Link Entry.
	 */
	private List<ActionEntry> actionEntries;
	
	// Constructors
	
	/**
	 * The Default Constructor.
	 */
	public LinkEntry()
	{
		// The name starts empty, so isNameValid returns false until a name is set.
		this.name = "";
		this.triggerEntries = new ArrayList<TriggerEntry>();
		this.actionEntries = new ArrayList<ActionEntry>();
	}
	
	/**
	 * The Copy Constructor.
	 * @param entry The LinkEntry to copy.
	 */
	public LinkEntry(LinkEntry entry)
	{
		this.name = entry.name;
		this.triggerEntries = new ArrayList<TriggerEntry>();
		this.actionEntries = new ArrayList<ActionEntry>();

		// Each trigger is deep-copied through the constructor that matches its type tag. The cast
		// relies on the tag matching the class. A trigger with any other tag is dropped from the
		// copy.
		for(int i = 0; i < entry.getTriggerEntries().size(); i++)
		{
			TriggerEntry triggerEntry = entry.getTriggerEntries().get(i);
			
			if(triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT)
				this.triggerEntries.add(new EventTriggerEntry((EventTriggerEntry)triggerEntry));
			else if(triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE)
				this.triggerEntries.add(new FeatureTriggerEntry((FeatureTriggerEntry)triggerEntry));
			else if(triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION)
				this.triggerEntries.add(new PositionTriggerEntry((PositionTriggerEntry)triggerEntry));
		}
		
		for(int i = 0; i < entry.getActionEntries().size(); i++)
		{
			ActionEntry actionEntry = entry.getActionEntries().get(i);
			
			// Action entries are copied one by one, so the new LinkEntry shares no ActionEntry
			// objects with the source.
			this.actionEntries.add(new ActionEntry(actionEntry));
		}
	}
	
	/**
	 * The Primary Constructor.
	 * @param name The name of the Link Entry.
	 * @param triggerEntries The Trigger Entries for this Link Entry.
	 * @param actionEntries The Action Entries for this Link Entry. 
	 */
	public LinkEntry(String name, List<TriggerEntry> triggerEntries, List<ActionEntry> actionEntries)
	{
		// The given lists are stored as they are, not copied. Later changes made by the caller
		// show through this entry.
		this.name = name;
		this.triggerEntries = triggerEntries;
		this.actionEntries = actionEntries;
	}

	// methods
	
	/**
	 * This method is a small Getter.
	 * 
	 * @return The list of Trigger Entries.
	 */
	public List<TriggerEntry> getTriggerEntries() 
	{
		// Returns the live list, so changes made by the caller alter this entry.
		return this.triggerEntries;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerEntries The list of Trigger Entries to set.
	 */
	public void setTriggerEntries(List<TriggerEntry> triggerEntries) 
	{
		this.triggerEntries = triggerEntries;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The list of Action Entries.
	 */
	public List<ActionEntry> getActionEntries() 
	{
		return this.actionEntries;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param actionEntries The list of Action Entries to set.
	 */
	public void setActionEntries(List<ActionEntry> actionEntries) 
	{
		this.actionEntries = actionEntries;
	}


	/**
	 * This method is a small Setter.
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * This method is a small Getter.
	 * @return The name of the instance.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * This method validates the name.
	 * It checks that the name is not null and not empty.
	 * @return A boolean indicating validity.
	 */
	public boolean isNameValid()
	{
		boolean isNameValid = false;

		// In effect, valid only when the name is non-null and non-empty. A name of only spaces
		// still counts as valid.
		if ((this.name != null) &&
			((this.name == null) || (!(this.name.length() == 0))))
		{
			isNameValid = true;
		}
		else
		{
			isNameValid = false;			
		}

		return isNameValid;
	}
	
	/**
	 * This method validates the trigger entries list.
	 * It checks that the list is not null and not empty.
	 * @return A boolean indicating validity.
	 */
	public boolean isTriggerEntryValid()
	{
		boolean isTriggerEntryValid = false;

		// In effect, valid only when the list is non-null and holds at least one entry.
		if ((this.triggerEntries != null) &&
			((this.triggerEntries == null) || (!(this.triggerEntries.size() == 0))))
		{
			isTriggerEntryValid = true;
		}
		else
		{
			isTriggerEntryValid = false;			
		}

		return isTriggerEntryValid;
	}
	
	/**
	 * This method validates the action entries list.
	 * It checks that the list is not null and not empty.
	 * @return A boolean indicating validity.
	 */
	public boolean isActionEntryValid()
	{
		boolean isActionEntryValid = false;

		// In effect, valid only when the list is non-null and holds at least one entry.
		if ((this.actionEntries != null) &&
			((this.actionEntries == null) || (!(this.actionEntries.size() == 0))))
		{
			isActionEntryValid = true;
		}
		else
		{
			isActionEntryValid = false;			
		}

		return isActionEntryValid;
	}

	public boolean isUsingTrain(int aScenarioTrainId) 
	{
		boolean usingTrain = false;
		// Throws if triggerEntries was set to null. Only event and position triggers carry a
		// train; feature triggers are skipped. The loop does not stop at the first match.
		for (int i = 0; i < triggerEntries.size(); ++i) 
		{
			if (triggerEntries.get(i).getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) 
			{
				EventTriggerEntry eventTrigger = (EventTriggerEntry) triggerEntries.get(i);
				usingTrain |= ((eventTrigger.getEventScenarioTrain() != null) && (eventTrigger.getEventScenarioTrain().getScenarioTrainId() == aScenarioTrainId));
			}
			else if (triggerEntries.get(i).getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) 
			{
				PositionTriggerEntry positionTrigger = (PositionTriggerEntry) triggerEntries.get(i);
				usingTrain |= ((positionTrigger.getTriggerPositionScenarioTrain() != null) && 
							  (positionTrigger.getTriggerPositionScenarioTrain().getScenarioTrainId() == aScenarioTrainId));
			}
		}
		return usingTrain;
	}

	public boolean isUsingFeature(final DBFeature aFeature) 
	{
        // Both lists are searched, even when a trigger already matches. Either list matching is
        // enough to return true.
        TriggerEntry ftrig =
            (TriggerEntry) Functional.findIf(triggerEntries,
                                             new IUnaryPredicate<TriggerEntry>() {
                        public boolean evaluate(TriggerEntry o) { return o.isUsingFeature(aFeature); }
                    });
                                             
        
        ActionEntry faction =
            (ActionEntry) Functional.findIf(actionEntries,
                                             new IUnaryPredicate<ActionEntry>() {
                        public boolean evaluate(ActionEntry o) { return o.isUsingFeature(aFeature); }
                    });
                                             
		
		return ((faction != null) || (ftrig != null));
	}
}
