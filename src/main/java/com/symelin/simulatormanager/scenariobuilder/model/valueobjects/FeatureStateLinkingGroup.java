package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;

/**
 * An objects of this class represent one unique linking group for linking features to
 * specific scenario parameters like:<br>
 * - event<br>
 * - feature<br>
 * - position<br>
 * and changing the state of the feature accordingly.<br>
 */
public class FeatureStateLinkingGroup {
	
	/**
	 * Indicates that the linking group is used to link an action to a scenario specific event.
	 */
	public static final int TRIGGER_EVENT = 701;
	
	/**
	 * Indicates that the linking group is used to link an action to a feature
	 */
	public static final int TRIGGER_FEATURE = 702;
	
	/**
	 * This constant indicates that the linking group is used to link an action to a specific position
	 */
	public static final int TRIGGER_POSITION = 703;
	
	/**
	 * This attribute contains the unique id of the linking group.
	 */
	private int featureStateLinkingId;
	
	
	/**
	 * This attribute is a value defining which type of linking table is used as trigger
	 * (see possible values by above given constants).
	 */
	private int triggerType;
	
	
	/**
	 * In case when triggerType is eventDepending this attribute contains the event type
	 * which causes the actual state switch.<br>
	 */
	private DBSimProperty triggerEventType; 
		
	
	/**
	 * In case when triggerType is eventDepending this attribute contains the train which
	 * causes the actual state switch.<br>
	 */
	private DBScenarioTrain triggerEventTrain; 
	
	/**
	 * In case where triggerType is eventDepending this attribute contains the event state
	 * which causes the actual state switch.<br>
	 */
	private DBSimPropertyState triggerEventState;
	
	
	/**
	 * Defines the segment on which the position is defined.<br> 
	 */
	private DBSegment triggertrackSegment;
	
	
	/**
	 * Starts as an event group with id 0 and with no event type, train, state or segment. The
	 * class does not override equals or hashCode, so two groups with the same id stay distinct in
	 * sets and maps.
	 */
	public FeatureStateLinkingGroup() {
		
		this.featureStateLinkingId = 0;
		this.triggerType = TRIGGER_EVENT;
		this.triggerEventType = null;
		this.triggerEventTrain = null;
		this.triggerEventState = null;
		this.triggertrackSegment = null;
		
	} // FeatureStateLinkingGroup()
	
	
	
	/**
	 * Values are stored as given. triggerType is not checked against the three constants, and
	 * fields that do not fit the type may still be set.
	 */
	public FeatureStateLinkingGroup(int featureStateLinkingId, int triggerType, DBSimProperty triggerEventType, DBScenarioTrain triggerEventTrain, DBSimPropertyState triggerEventState, DBSegment triggertrackSegment) {
		
		this.featureStateLinkingId = featureStateLinkingId;
		this.triggerType = triggerType;
		this.triggerEventType = triggerEventType;
		this.triggerEventTrain = triggerEventTrain;
		this.triggerEventState = triggerEventState;
		this.triggertrackSegment = triggertrackSegment;
		
	} // FeatureStateLinkingGroup(..)
	
	
	/**
	 * A method for setting an featureStateLinkingGroup id.<br>
	 * 
	 * @param id the featureStateLinkingGroup id
	 * 
	 */
	public void setFeatureStateLinkingId(int id) {
		
		this.featureStateLinkingId = id;
		
	}// setFeatureStateLinkingId(..)
	
	
	
	
	/**
	 * A method returning an featureStateLinkingGroup id.<br>
	 * 
	 * @return the featureStateLinkingGroup id
	 */
	public int getFeatureStateLinkingId () {
		
		return this.featureStateLinkingId;
		
	} // getFeatureStateLinkingId()
	
	
	
	
	/**
	 * A method for setting the triggerType.<br>
	 * 
	 * @param triggerType the trigger type
	 * 
	 */
	public void setTriggerType(int triggerType) {
		
		// Any int is accepted. Only 701, 702 and 703 have named constants here.
		this.triggerType = triggerType;
		
	} // setTriggerType(..)
	
	
	/**
	 * A method for getting the triggerType.<br>
	 * 
	 * @return The trigger type of the group
	 */
	public int getTriggerType() {
		
		return this.triggerType;
		
	} // getTriggerType()
	
	
	/**
	 * A method for setting the event type.<br>
	 * 
	 * @param triggerEventType the event type
	 */
	public void setTriggerEventType(DBSimProperty triggerEventType) {
		
		// Event fields can be set on a group of any trigger type. Nothing here clears them when
		// the type changes.
		this.triggerEventType = triggerEventType;
		
	} // setTriggerEventType(..)
	
	
	
	/**
	 * Get the trigger event type of the group.<br>
	 * 
	 * @return The trigger event type
	 */
	public DBSimProperty getTriggerEventType() {
		
		return this.triggerEventType;
		
	} // getTriggerEventType()
	
	
	/**
	 * Set the trigger event Train of the group.<br>
	 * 
	 * @param triggerEventTrain The trigger event train
	 */
	public void setTriggerEventTrain(DBScenarioTrain triggerEventTrain) {
		
		this.triggerEventTrain = triggerEventTrain;
		
	} // setTriggerEventTrain(..)
	
	
	/**
	 * Get the trigger event Train of the group.<br>
	 * 
	 * @return The trigger event train
	 */
	public DBScenarioTrain getTriggerEventTrain() {
		
		return this.triggerEventTrain;
		
	} // getTriggerEventTrain()
	
	
	/**
	 * Set the trigger event state of the group.<br>
	 * 
	 * @param triggerEventState The trigger event state
	 */
	public void setTriggerEventState(DBSimPropertyState triggerEventState) {
		
		this.triggerEventState = triggerEventState;
		
	} // setTriggerEventState(..)
	
	
	/**
	 * Get the trigger event state of the group.<br>
	 * 
	 * @return The trigger event state
	 */
	public DBSimPropertyState getTriggerEventState() {
		
		return this.triggerEventState;
		
	} // getTriggerEventState()
	
	
	/**
	 * Set the trigger trackSegment of the group when a
	 * position trigger is used.<br>
	 * 
	 * @param triggertrackSegment the trigger segment
	 */
	public void setTriggertrackSegment(DBSegment triggertrackSegment) {
		
		// The segment can be set on a group of any trigger type. Setting it leaves the event type,
		// train and state untouched.
		this.triggertrackSegment = triggertrackSegment;
		
	} // setTriggertrackSegment(..)
	
	
	/**
	 * Get the trigger track segment of the group.<br>
	 * 
	 * @return The trigger track segment
	 */
	public DBSegment getTriggertrackSegment() {
		
		return this.triggertrackSegment;
		
	} // getTriggertrackSegment()
	
} // FeatureStateLinkingGroup
