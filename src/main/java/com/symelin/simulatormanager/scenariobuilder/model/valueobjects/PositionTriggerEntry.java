package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.log.Tracer;

import java.text.MessageFormat;

/**
 * This class is a value class which represents a trigger for a position.
 * 
 */
public class PositionTriggerEntry extends TriggerEntry
{
    // members
    /**
     * The trigger position.
     */
    private DBSegment triggerPosition;
    
    /**
     * The trigger position scenario train
     */
    private DBScenarioTrain triggerPositionScenarioTrain;
    
    /**
     * The trigger position offset.
     */
    private double triggerPositionOffset;

    // constructors

    /**
     * The Default Constructor.
     */
	public PositionTriggerEntry()
	{
		// Every constructor passes TRIGGER_POSITION to the base class. LinkEntry relies on this
		// tag to cast and copy the entry.
		super(FeatureStateLinkingGroup.TRIGGER_POSITION);
		this.triggerPosition = null;
		this.triggerPositionScenarioTrain = null;
		this.triggerPositionOffset = 0.0;
	}

	/**
	 * The Copy Constructor.
	 * 
	 * @param entry The PositionTriggerEntry to copy.
	 */
	public PositionTriggerEntry(PositionTriggerEntry entry)
	{
		super(FeatureStateLinkingGroup.TRIGGER_POSITION);
		// This is a shallow copy: the segment and scenario train objects are shared with the
		// source.
		this.triggerPosition = entry.getTriggerPosition();
		this.triggerPositionScenarioTrain = entry.getTriggerPositionScenarioTrain();
		this.triggerPositionOffset = entry.getTriggerPositionOffset();
	}

	/**
	 * The Primary Constructor.
	 * 
	 * @param trigPosition The trigger position.
	 * @param trigPositionScenarioTrain The Scenario Train.
	 * @param trigPositionOffset The position offset.
	 */
	public PositionTriggerEntry(DBSegment trigPosition,
			DBScenarioTrain trigPositionScenarioTrain,
			double trigPositionOffset)
	{
		super(FeatureStateLinkingGroup.TRIGGER_POSITION);
		this.triggerPosition = trigPosition;
		// The train is logged as passed in, which may be null.
		Tracer.getInstance().debugFmt( "<init> - trigger pos scenario train = %s", trigPositionScenarioTrain );
		this.triggerPositionScenarioTrain = trigPositionScenarioTrain;
		this.triggerPositionOffset = trigPositionOffset;
	}

	// methods
	
	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerPosition The trigger position to set.
	 */
	public void setTriggerPosition(DBSegment triggerPosition)
	{
		this.triggerPosition = triggerPosition;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerPositionScenarioTrain The trigger position scenario train to set.
	 */
	public void setTriggerPositionScenarioTrain(DBScenarioTrain triggerPositionScenarioTrain)
	{
		this.triggerPositionScenarioTrain = triggerPositionScenarioTrain;
	}

	/**
	 * This method is a small Setter.
	 * 
	 * @param triggerPositionOffset The trigger position offset to set.
	 */
	public void setTriggerPositionOffset(double triggerPositionOffset)
	{
		this.triggerPositionOffset = triggerPositionOffset;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The trigger position.
	 */
	public DBSegment getTriggerPosition()
	{
		return this.triggerPosition;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The trigger position scenario train.
	 */
	public DBScenarioTrain getTriggerPositionScenarioTrain()
	{
		return this.triggerPositionScenarioTrain;
	}

	/**
	 * This method is a small Getter.
	 * 
	 * @return The trigger position offset.
	 */
	public double getTriggerPositionOffset()
	{
		return this.triggerPositionOffset;
	}
	
	// virtual methods

    @Override
    public boolean isUsingFeature(DBFeature aFeature)
    {
        // A position trigger never references a feature, so it never matches one.
        return false;
    }

    @Override
    public TriggerEntry copy()
    {
        return new PositionTriggerEntry(this);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() 
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((triggerPosition == null) ? 0 : triggerPosition.getSegmentId());
        long temp;
        // The offset is hashed by its bit pattern, as Double.hashCode does. For example, 0.0
        // hashes to 0, but -0.0 (bits 0x8000000000000000) folds to 0x80000000.
        temp = Double.doubleToLongBits(triggerPositionOffset);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result
                + ((triggerPositionScenarioTrain == null) ? 0 : triggerPositionScenarioTrain.getScenarioTrainId());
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        PositionTriggerEntry other = (PositionTriggerEntry) obj;
        if (triggerPosition == null) {
            if (other.triggerPosition != null) {
                return false;
            }
        } else if (!triggerPosition.keyEquals(other.triggerPosition)) {
            return false;
        }
        // Comparing bit patterns makes 0.0 and -0.0 unequal and NaN equal to NaN. This matches
        // hashCode.
        if (Double.doubleToLongBits(triggerPositionOffset) != Double.doubleToLongBits(other.triggerPositionOffset)) {
            return false;
        }
        if (triggerPositionScenarioTrain == null) {
            if (other.triggerPositionScenarioTrain != null) {
                return false;
            }
        } else if (!triggerPositionScenarioTrain.keyEquals(other.triggerPositionScenarioTrain)) {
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
        // The segment prints through its own toString, while the train prints only its id. The
        // offset uses locale number format with at most three decimals, so 12.3456 prints as
        // "12.346".
        String aStr = MessageFormat.format(
                "{0} [triggerPosition={1}, triggerPositionScenarioTrain={2}, triggerPositionOffset={3}]",
                this.getClass().getSimpleName(),
                this.triggerPosition,
                (this.triggerPositionScenarioTrain == null) ? null : this.triggerPositionScenarioTrain.getScenarioTrainId(),
                this.triggerPositionOffset);
        return aStr;
    }   
}
