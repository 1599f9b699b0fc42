package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBSegment;

import java.text.MessageFormat;

/**
 * This class is a value class which represents a trigger for a feature.
 * 
 */
public class FeatureTriggerEntry extends TriggerEntry
{
    // members 
    /**
     * The trigger feature.
     */
    private DBFeature triggerFeature;

    /**
     * The trigger segment id.
     */
    private DBSegment triggerSegmentId;

    /**
     * The trigger feature position.
     */
    private int triggerFeaturePosition;

    /**
     * The trigger feature state.
     */
    private DBFeatureTypeState triggerFeatureState;

    /**
     * Flag indicating if feature is not trig.
     */
    private boolean featureNotTrigger;

    // constructors

    /**
     * The Default Constructor.
     */
	public FeatureTriggerEntry()
	{
		// Every constructor passes TRIGGER_FEATURE to the base class. LinkEntry's copy constructor
		// reads this tag to choose the cast, so it must stay TRIGGER_FEATURE.
		super(FeatureStateLinkingGroup.TRIGGER_FEATURE);
		this.triggerFeature = null;
		this.triggerSegmentId = null;
		this.triggerFeaturePosition = 0;
		this.triggerFeatureState = null;
		this.featureNotTrigger = false;
	}

	/**
	 * The Copy Constructor.
	 * 
	 * @param entry The FeatureTriggerEntry instance to copy.
	 */
	public FeatureTriggerEntry(FeatureTriggerEntry entry)
	{
		super(FeatureStateLinkingGroup.TRIGGER_FEATURE);
		// This is a shallow copy: the feature, segment and state objects are shared with the
		// source entry, not duplicated.
		this.triggerFeature = entry.getTriggerFeature();
		this.triggerSegmentId = entry.getTriggerSegmentId();
		this.triggerFeaturePosition = entry.getTriggerFeaturePosition();
		this.triggerFeatureState = entry.getTriggerFeatureState();
		this.featureNotTrigger = entry.getFeatureNotTrigger();
	}

	/**
	* The Primary Constructor.
	* 
	* @param triggerSegmentId The segment id.
	* @param triggerFeature The trigger feature.
	* @param triggerFeaturePosition The trigger feature position.
	* @param triggerFeatureState The trigger state.
	* @param featureNotTrigger The flag that feature should not be a trigger..
	*/
	public FeatureTriggerEntry(DBSegment triggerSegmentId, DBFeature triggerFeature, int triggerFeaturePosition,
									DBFeatureTypeState triggerFeatureState, boolean featureNotTrigger)
	{
		super(FeatureStateLinkingGroup.TRIGGER_FEATURE);
		this.triggerFeature = triggerFeature;
		this.triggerSegmentId = triggerSegmentId;
		this.triggerFeaturePosition = triggerFeaturePosition;
		this.triggerFeatureState = triggerFeatureState;
		this.featureNotTrigger = featureNotTrigger;
	}

	// methods
	
	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerFeature The Trigger Feature to set.
	 */
	public void setTriggerFeature(DBFeature triggerFeature)
	{
		this.triggerFeature = triggerFeature;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerSegmentId The Trigger Segment Id to set.
	 */
	public void setTriggerSegmentId(DBSegment triggerSegmentId)
	{
		this.triggerSegmentId = triggerSegmentId;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerFeaturePosition The Trigger Feature Position to set.
	 */
	public void setTriggerFeaturePosition(int triggerFeaturePosition)
	{
		this.triggerFeaturePosition = triggerFeaturePosition;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerFeatureState The Trigger Feature State to set.
	 */
	public void setTriggerFeatureState(DBFeatureTypeState triggerFeatureState)
	{
		this.triggerFeatureState = triggerFeatureState;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param featureNotTrigger The Feature Not Trigger flag to set.
	 */
	public void setFeatureNotTrigger(boolean featureNotTrigger)
	{
		this.featureNotTrigger = featureNotTrigger;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The Trigger Feature.
	 */
	public DBFeature getTriggerFeature()
	{
		return this.triggerFeature;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The Trigger Segment Id.
	 */
	public DBSegment getTriggerSegmentId()
	{
		return this.triggerSegmentId;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The Trigger Feature Position.
	 */
	public int getTriggerFeaturePosition()
	{
		return this.triggerFeaturePosition;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The Feature Trigger State.
	 */
	public DBFeatureTypeState getTriggerFeatureState()
	{
		return this.triggerFeatureState;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The Feature Not Trigger.
	 */
	public boolean getFeatureNotTrigger()
	{
		return this.featureNotTrigger;
	}
	
	// virtual methods
	
    @Override
    public boolean isUsingFeature(DBFeature aFeature)
    {
        boolean isFound = false;
        
        // A trigger with no feature set never matches any feature.
        if (triggerFeature != null) {
            // Matches by feature id, not by object identity. aFeature must be non-null here, or
            // this line throws.
            if (aFeature.getFeatureId() == triggerFeature.getFeatureId()) {
                isFound = true;
            }
        }
        
        return isFound;
    }	

    @Override
    public TriggerEntry copy()
    {
        // Returns a shallow copy through the copy constructor, so the referenced database objects
        // stay shared.
        return new FeatureTriggerEntry(this);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() 
    {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses. Referenced objects add only their
        // ids, and null adds 0. Keep these fields in step with equals so that equal entries hash
        // alike.
        result = prime * result + (featureNotTrigger ? 1231 : 1237);
        result = prime * result + ((triggerFeature == null) ? 0 : triggerFeature.getFeatureId());
        result = prime * result + triggerFeaturePosition;
        result = prime * result + ((triggerFeatureState == null) ? 0 : triggerFeatureState.getFeatureTypeStateId());
        result = prime * result + ((triggerSegmentId == null) ? 0 : triggerSegmentId.getSegmentId());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) 
    {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The exact class check means an instance of a subclass is never equal to a
        // FeatureTriggerEntry.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FeatureTriggerEntry other = (FeatureTriggerEntry) obj;
        if (featureNotTrigger != other.featureNotTrigger) {
            return false;
        }
        // A null reference equals only another null. Otherwise the references are compared with
        // keyEquals, not equals.
        if (triggerFeature == null) {
            if (other.triggerFeature != null) {
                return false;
            }
        } else if (!triggerFeature.keyEquals(other.triggerFeature)) {
            return false;
        }
        if (triggerFeaturePosition != other.triggerFeaturePosition) {
            return false;
        }
        if (triggerFeatureState == null) {
            if (other.triggerFeatureState != null) {
                return false;
            }
        } else if (!triggerFeatureState.keyEquals(other.triggerFeatureState)) {
            return false;
        }
        if (triggerSegmentId == null) {
            if (other.triggerSegmentId != null) {
                return false;
            }
        } else if (!triggerSegmentId.keyEquals(other.triggerSegmentId)) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() 
    {
        // MessageFormat prints a null id as "null". Numbers are formatted for the default locale,
        // so position 1234 prints as "1,234" in an English locale.
        String aStr = MessageFormat.format(
                "{0} [triggerFeature={1}, triggerSegmentId={2}, triggerFeaturePosition={3}, triggerFeatureState={4}, featureNotTrigger={5}]",
                this.getClass().getSimpleName(),
                (this.triggerFeature == null) ? null : this.triggerFeature.getFeatureId(),
                (this.triggerSegmentId == null) ? null : this.triggerSegmentId.getSegmentId(),
                this.triggerFeaturePosition,
                (this.triggerFeatureState == null) ? null : this.triggerFeatureState.getFeatureTypeStateId(),
                this.featureNotTrigger);
        return aStr;
    }	
}
