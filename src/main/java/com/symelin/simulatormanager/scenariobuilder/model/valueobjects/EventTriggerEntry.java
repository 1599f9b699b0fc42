package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;

import java.text.MessageFormat;

/**
 * This class represents a scenario trigger of type Event.<br>
 */
public class EventTriggerEntry
	extends TriggerEntry {


	/**
	 * This attribute identifies the event type which causes the trigger.
	 */
	private DBSimProperty eventType;
	
	/**
	 * This flag indicates whether the event is related to a train.
	 */
	private boolean trainBasedEvent;
	
	/**
	 * In case when trainBased is true then this attribute identifies the train which
	 * causes the actual trigger.<br>
	 */
	private DBScenarioTrain eventScenarioTrain; 

	/**
	 * This flag indicates whether the event is state based.
	 */
	private boolean stateBasedEvent;
	
	/**
	 * The event state attribute uniquely identifies the event state which causes the trigger.
	 */
	private DBSimPropertyState eventState;

	/**
	 * The upper state limit.
	 */
	private Float upperLimit;

	/**
	 * The lower state limit.
	 */
	private Float lowerLimit;

	/**
	 * The continuous flag.
	 */
	private boolean continuous;

	/**
	 * This flag indicates when true, that the trigger is not activated
	 * itself but other triggers and actions take into effect as soon as
	 * the stated <code>eventState</code> has been reached
	 */
	private boolean eventNotTrigger;
	

	/**
	 * The default constructor for the EventTriggerEntry class.<br>
	 */
	public EventTriggerEntry() {
		
		// Every constructor passes TRIGGER_EVENT, so no code in this class gives an event entry
		// another trigger type. Here limits, state, train and type stay null and all flags false.
		super(FeatureStateLinkingGroup.TRIGGER_EVENT);
		
	} // EventTriggerEntry(..)
	
	
	/**
	 * The constructor which can be used to initialize an entry.<br>
	 * @param copy The EventTriggerEntry object to copy.
	 */
	public EventTriggerEntry(EventTriggerEntry copy) {
		
		// Only the fields declared in this class are copied, and the superclass part is built
		// fresh from the type constant. Type, train and state are shared references with copy, not
		// duplicates.
		super(FeatureStateLinkingGroup.TRIGGER_EVENT);
		
		eventType = copy.getEventType();
		trainBasedEvent = copy.getTrainBasedEvent();
		eventScenarioTrain = copy.getEventScenarioTrain();
		stateBasedEvent = copy.getStateBasedEvent();
		eventState = copy.getEventState();
		upperLimit = copy.getUpperLimit();
		lowerLimit = copy.getLowerLimit();
		continuous = copy.getContinuous();
		eventNotTrigger = copy.getEventNotTrigger();
	} // EventTriggerEntry(..)
	
	
	/**
	 * The constructor which can be used to initiliaze an entry.<br>
	 * @param eventType This attribute identifies the event type which causes the trigger
	 * @param hasEventTrain Flag whether the event is related to a train
	 * @param eventScenarioTrain This attribute identifies the train which causes the actual trigger
	 * @param isStateEvent Flag whether the event is state based
	 * @param eventState The event state attribute uniquely identifies the event state which causes the trigger 
	 * @param continuous The continuous flag.
	 * @param eventNotTrigger This flag indicates when true, that the trigger is not activated
	 */
	public EventTriggerEntry(DBSimProperty eventType,boolean hasEventTrain,DBScenarioTrain eventScenarioTrain,boolean isStateEvent,DBSimPropertyState eventState, boolean continuous, boolean eventNotTrigger) {
		
		super(FeatureStateLinkingGroup.TRIGGER_EVENT);
		
		this.eventType = eventType;
		this.trainBasedEvent = hasEventTrain;
		this.eventScenarioTrain = eventScenarioTrain;
		this.stateBasedEvent = isStateEvent;
		this.eventState = eventState;
		// Limits become -1.0 rather than null, while the default constructor leaves them null.
		// Entries built these two ways from otherwise equal data are therefore not equal and hash
		// differently.
		this.upperLimit = (float) -1.0;
		this.lowerLimit = (float) -1.0;
		this.continuous = continuous;
		this.eventNotTrigger = eventNotTrigger;
	} // EventTriggerEntry(..)
	
	
	/**
	 * The constructor which can be used to initiliaze an entry.<br>
	 * @param eventType This attribute identifies the event type which causes the trigger
	 * @param hasEventTrain Flag whether the event is related to a train
	 * @param eventScenarioTrain This attribute identifies the train which causes the actual trigger
	 * @param isStateEvent Flag whether the event is state based
	 * @param upperLimit The upper limit of the event
	 * @param lowerLimit The lower limit of the event
	 * @param continuous The continuous flag.
	 * @param eventNotTrigger This flag indicates when true, that the trigger is not activated
	 */
	public EventTriggerEntry(DBSimProperty eventType,boolean hasEventTrain,DBScenarioTrain eventScenarioTrain,boolean isStateEvent,float upperLimit,float lowerLimit, boolean continuous, boolean eventNotTrigger) {
		
		super(FeatureStateLinkingGroup.TRIGGER_EVENT);
		
		this.eventType = eventType;
		this.trainBasedEvent = hasEventTrain;
		this.eventScenarioTrain = eventScenarioTrain;
		// The flag is stored as given. Neither constructor checks it against whether a state or
		// limits are supplied.
		this.stateBasedEvent = isStateEvent;
		// With limits given no state is kept, so state and limits come from separate constructors.
		this.eventState = null;
		this.upperLimit = upperLimit;
		this.lowerLimit = lowerLimit;
		this.continuous = continuous;
		this.eventNotTrigger = eventNotTrigger;
	} // EventTriggerEntry(..)
	
	
	/**
	 * A method used to set the event type.<br>
	 * @param eventType event type as DBSimProperty object as reference 
	 */
	public void setEventType (DBSimProperty eventType) {
		
		this.eventType = eventType;
		
	} // setEventType(..)
	
	
	/**
	 * The setter method for the state based event flag.<br>
	 * @param flag Flag whether event is state based (true) or not (false)
	 */
	public void setStateBasedEvent(boolean flag) {
		
		this.stateBasedEvent = flag;
		
	} // setStateBasedEvent(..)
	
	
	/**
	 * The setter method for the event flag.<br>
	 * @param flag Flag whether event is caused by a train (true) or not (false)
	 */
	public void setTrainBasedEvent(boolean flag) {
		
		this.trainBasedEvent = flag;
		
	} // setTrainBasedEvent(..)
	
	
	/**
	 * A method used to set the event train defined by the user.<br>
	 * @param eventScenarioTrain event train as DBScenarioTrain object as reference 
	 */
	public void setEventScenarioTrain(DBScenarioTrain eventScenarioTrain) {
		
		this.eventScenarioTrain = eventScenarioTrain;
		
	} // setEventScenarioTrain(..)
	
	
	/**
	 * This method is used to set the event state as DBSimPropertyState object.<br>
	 * @param eventState the DBSimPropertyState object defined by the user
	 */
	public void setEventState(DBSimPropertyState eventState) {
		
		this.eventState = eventState;
		
	} // setEventState(..)
	
	
	/**
	 * Sets the upper limit of the event.<br>
	 * @param upperLimit The upper limit of the event
	 */
	public void setUpperLimit(Float upperLimit) {
		
		// null is accepted. hashCode and equals treat a null limit as different from every value,
		// including -1.0.
		this.upperLimit = upperLimit;
		
	} // setUpperLimit(..)
	
	
	/**
	 * Sets the lower limit of the event.<br>
	 * @param lowerLimit The lower limit of the event
	 */
	public void setLowerLimit(Float lowerLimit) {
		
		this.lowerLimit = lowerLimit;
		
	} // setLowerLimit(..)
	
	
	/**
	 * Sets whether the event is continuous, or only active in the moment when reached
	 * @param continuous <code>true</code> when the event is activated continuously, otherwise <code>false</code>.
	 */
	public void setContinuous(boolean continuous) {
		
		this.continuous = continuous;
		
	} // setContinuous(..)
	
	
	/**
	 * Sets whether the event should only be used as activation condition for other constructs
	 * without itself being the trigger.<br>
	 * @param eventNotTrigger <code>true</code> when the event should only serve as activation condition, otherwise <code>false</code>.
	 */
	public void setEventNotTrigger(boolean eventNotTrigger) {
		
		this.eventNotTrigger = eventNotTrigger;
		
	} // setEventNotTrigger(..)
	
	
	/**
	 * The getter method returning the event type which causes the trigger.<br>
	 * @return the event type which causes the trigger
	 */
	public DBSimProperty getEventType() {
		
		return this.eventType;
		
	} // getEventType()
	
	
	/**
	 * The getter method returning the flag whether the event is state based.<br>
	 * @return The flag whether the event is state based
	 */
	public boolean getStateBasedEvent() {
		
		return this.stateBasedEvent;
		
	} // getStateBasedEvent()
	
	
	/**
	 * The getter method returning the state of the event causing
	 * the trigger.
	 * @return The state of the event triggering the trigger
	 */
	public DBSimPropertyState getEventState() {
		
		return this.eventState;
		
	} // getEventState()
	
	
	/**
	 * Returns whether the event triggered is train based.
	 * @return <code>true</code> if the triggering event is train based, otherwise <code>false</code>.
	 */
	public boolean getTrainBasedEvent() {
		
		return this.trainBasedEvent;
		
	} // getTrainBasedEvent()
	
	
	/**
	 * A method returning the scenario train assigned to the event.<br>
	 * @return The scenario train assigned to the event
	 */
	public DBScenarioTrain getEventScenarioTrain() {
		
		return this.eventScenarioTrain;
		
	} // getEventScenarioTrain()
	
	
	/**
	 * The getter method for the upper limit.<br>
	 * @return The upper limit of the event
	 */
	public Float getUpperLimit() {
		
		return this.upperLimit;
		
	} // getUpperLimit
	
	
	/**
	 * The getter method for the lower limit.<br>
	 * @return The lower limit of the event
	 */
	public Float getLowerLimit() {
		
		return this.lowerLimit;
		
	} // getLowerLimit
	
	
	/**
	 * Returns whether the event occurs continuously or only when the defined limit
	 * has been reached.<br> 
	 * @return <code>true</code> if the event occurs continuously, otherwise <code>false</code>.
	 */
	public boolean getContinuous() {
		
		return this.continuous;
		
	} // getContinuous()
	
	
	/**
	 * A method checking whether the event should only be used as activation
	 * condition for other triggers and alik.
	 * @return <code>true</code> if the event should only be used as activation
	 * condition, otherwise <code>false</code>.
	 */
	public boolean getEventNotTrigger() {
		
		return this.eventNotTrigger;
		
	} // getEventNotTrigger()
	
	
	/* (non-Javadoc)
	 * @see com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry#isUsingFeature(com.symelin.common.dataobjects.DBFeature)
	 */
	public boolean isUsingFeature(DBFeature aFeature) {
		
		// Event triggers never refer to a feature, so this returns false for every argument, null
		// included.
		return false;
		
	} // isUsingFeature(..)
	
	/**
	 * A method returning a reference to a copy of this object.<br>
	 * @return a reference to a copy of this object
	 */
	public TriggerEntry copy() {
		
		return new EventTriggerEntry(this);
		
	} // copy()
	
	
	@Override
	public int hashCode() {
		
		final int prime = 31;
		// Starts from the superclass hash so that fields held there count too. The train adds its
		// scenario id and the state and type add their ids, each 0 when null. Limits use
		// Float.hashCode, and 1231 and 1237 are Boolean.hashCode's values for true and false.
		int result = super.hashCode();
		result = (prime * result) + (this.continuous ? 1231 : 1237);
		result = (prime * result) + (this.eventNotTrigger ? 1231 : 1237);
		result = (prime * result) + ((this.eventScenarioTrain == null) ? 0 : this.eventScenarioTrain.getScenarioId());
		result = (prime * result) + ((this.eventState == null) ? 0 : this.eventState.getSimPropertyStateId());
		result = (prime * result) + ((this.eventType == null) ? 0 : this.eventType.getSimPropertyId());
		result = (prime * result) + ((this.lowerLimit == null) ? 0 : this.lowerLimit.hashCode());
		result = (prime * result) + (this.stateBasedEvent ? 1231 : 1237);
		result = (prime * result) + (this.trainBasedEvent ? 1231 : 1237);
		result = (prime * result) + ((this.upperLimit == null) ? 0 : this.upperLimit.hashCode());
		return result;
		
	} // hashCode()
	
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			
			return true;
		}
		// The superclass check runs first. Once it passes, getClass keeps an instance of a
		// subclass from equalling an EventTriggerEntry.
		if (!super.equals(obj)) {
			
			return false;
		}
		if (getClass() != obj.getClass()) {
			
			return false;
		}
		EventTriggerEntry other = (EventTriggerEntry) obj;
		if (this.continuous != other.continuous) {
			
			return false;
		}
		if (this.eventNotTrigger != other.eventNotTrigger) {
			
			return false;
		}
		if (this.eventScenarioTrain == null) {
			
			if (other.eventScenarioTrain != null) {
				
				return false;
			}
		}
		else {
			
			// Train, state and type are matched with keyEquals. The other side may be null here
			// and is passed on as it is.
			if (!this.eventScenarioTrain.keyEquals(other.eventScenarioTrain)) {
				
				return false;
			}
		}
		if (this.eventState == null) {
			
			if (other.eventState != null) {
				
				return false;
			}
		}
		else {
			
			if (!this.eventState.keyEquals(other.eventState)) {
				
				return false;
			}
		}
		if (this.eventType == null) {
			
			if (other.eventType != null) {
				
				return false;
			}
		}
		else {
			
			if (!this.eventType.keyEquals(other.eventType)) {
				
				return false;
			}
		}
		if (this.lowerLimit == null) {
			
			if (other.lowerLimit != null) {
				
				return false;
			}
		}
		else {
			
			// Float.equals compares bits, so NaN equals NaN while 0.0f and -0.0f differ, in line
			// with the Float.hashCode used in hashCode.
			if (!this.lowerLimit.equals(other.lowerLimit)) {
				
				return false;
			}
		}
		if (this.stateBasedEvent != other.stateBasedEvent) {
			
			return false;
		}
		if (this.trainBasedEvent != other.trainBasedEvent) {
			
			return false;
		}
		if (this.upperLimit == null) {
			
			if (other.upperLimit != null) {
				
				return false;
			}
		}
		else {
			
			if (!this.upperLimit.equals(other.upperLimit)) {
				
				return false;
			}
		}
		return true;
		
	} // equals(..)
	
	
	/**
	 * This method returns the string representation for this event trigger entry.<br>
	 * @return the string representation for this event trigger entry
	 */
	public String toString() {
		
		// MessageFormat formats the limits with the default locale, so -1.0 prints as -1 and 2.5
		// as 2.5. Type, train and state print through their own toString.
		return MessageFormat.format("{0} [eventType={1}, trainBasedEvent={2}, eventScenarioTrain={3}, stateBasedEvent={4}, eventState={5}, upperLimit={6}, lowerLimit={7}, continuous={8}, eventNotTrigger={9}]",
										this.getClass().getSimpleName(),this.eventType,this.trainBasedEvent,this.eventScenarioTrain,this.stateBasedEvent,this.eventState,this.upperLimit,this.lowerLimit,this.continuous,this.eventNotTrigger);
		
	} // toString()
	
} // EventTriggerEntry
