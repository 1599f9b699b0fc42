package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;

import java.text.MessageFormat;

/**
 * An objects of this class contain data of segment specific actions.<br>
 */
public class ActionEntry {
	

	/**
	 * This attribute contains the amount of delay (in seconds) between the trigger and the activation of the action.
	 */
	private double delay;
	
	/**
	 * This attribute contains the feature which is changed by this action.
	 */
	private DBFeature actionFeature;
	
	/**
	 * This attribute contains the segment id on which a change in the feature state occurs.
	 */
	private int actionSegmentId;
	
	/**
	 * This attribute contains the position on the segment where the change in the feature state occurs.
	 */
	private int actionFeaturePosition;
	
	
	/**
	 * This attribute tells whether the actionFeature is a state based feature (true) or not (false).
	 */
	private boolean actionHasFeatureStates;
	
	/**
	 * This attribute contains then present state of the feature.
	 */
	private DBFeatureTypeState actionFeatureState;
	
	
	/**
	 * The default constructor for the ActionEntry class.<br>
	 */
	public ActionEntry() {
		
		// Nothing to do!
		
	} // ActionEntry(..)
	
	
	/**
	 * A copy constructor for objects of the ActionEntry class.<br>
	 * @param entry An actionEntry object which data is used to initialize the new one
	 */
	public ActionEntry(ActionEntry entry) {
		
		// Copies references, not objects: the new entry shares the same feature and feature state
		// objects as entry, so changes made to those objects show in both entries.
		this.delay = entry.delay;
		this.actionSegmentId = entry.getActionSegmentId();
		this.actionFeaturePosition = entry.getActionFeaturePosition();
		this.actionFeature = entry.getActionFeature();
		// The flag is recomputed from the state instead of being read from entry. A copy therefore
		// has the flag true exactly when a state is present, even if the source's flag had been
		// set apart from its state.
		if (entry.getActionFeatureState() != null) {
			this.actionHasFeatureStates = true;
		}
		else {
			this.actionHasFeatureStates = false;
		}
		this.actionFeatureState = entry.getActionFeatureState();
		
	} // ActionEntry(..)
	
	
	/**
	 * This constructor for an ActionEntry type can be used for initialization purpose.<br>
	 * @param delay this attribute contains the amount of delay (in seconds) between the trigger and the activation of the action
	 * @param actionSegmentId this attribute contains the segment id on which a change in the feature state occurs
	 * @param actionFeature this attribute contains the feature which is changed by this action
	 * @param actionFeaturePosition this attribute contains the position on the segment where the change in the feature state occurs
	 * @param actionTrackFeatureState this attribute contains then present state of the feature
	 */
	public ActionEntry(double delay, int actionSegmentId, DBFeature actionFeature, int actionFeaturePosition, DBFeatureTypeState actionTrackFeatureState) {
		
		this.delay = delay;
		this.actionSegmentId = actionSegmentId;
		this.actionFeature = actionFeature;
		this.actionFeaturePosition = actionFeaturePosition;
		// A null state means a feature without states. The flag is derived from it here so that
		// the two agree after construction.
		if (actionTrackFeatureState != null) {
			this.actionHasFeatureStates = true;
		}
		else {
			this.actionHasFeatureStates = false;
		}
		this.actionFeatureState = actionTrackFeatureState;
		
	} // ActionEntry(..)
	
	
	/**
	 * This method sets the delay value.<br>
	 * @param delay the new delay value
	 */
	public void setDelay(double delay) {
		
		this.delay = delay;
		
	}// setDelay(..)
	
	
	/**
	 * This method sets the actionFeature.<br>
	 * @param actionFeature the new actionFeature.
	 */
	public void setActionFeature(DBFeature actionFeature) {
		
		this.actionFeature = actionFeature;
		
	}// setActionFeature(..)
	
	
	/**
	 * This method sets the actionTrackSegmentId value.<br>
	 * @param actionTrackSegmentId the actionTrackSegmentId
	 */
	public void setActionSegmentId(int actionTrackSegmentId) {
		
		this.actionSegmentId = actionTrackSegmentId;
		
	}// setActionSegmentId(..)
	
	
	/**
	 * This method sets the actionTrackFeaturePositon attribute.<br>
	 * @param actionTrackFeaturePositon the actionTrackFeaturePositon
	 */
	public void setActionFeaturePosition(int actionTrackFeaturePositon) {
		
		this.actionFeaturePosition = actionTrackFeaturePositon;
		
	} // setActionFeaturePosition(..)
	
	
	/**
	 * This method sets the trackFeatureState.<br>
	 * @param actionTrackFeatureState the new actionTrackFeatureState
	 */
	public void setActionFeatureState (DBFeatureTypeState actionTrackFeatureState) {
		
		// Only the state changes here and the state-based flag keeps its old value. Call
		// setActionHasFeatureStates as well to keep the two in step.
		this.actionFeatureState = actionTrackFeatureState;
		
	} // setActionFeatureState(..)
	
	
	/**
	 * This method sets if the actionFeature specified by the user has feature states (true) or not (false).<br>
	 * @param hasActionFeatureStates if true status based feature otherwise no status based feature
	 */
	public void setActionHasFeatureStates(boolean hasActionFeatureStates) {
		
		// The flag is stored as given and is not checked against whether a feature state is
		// actually set.
		this.actionHasFeatureStates = hasActionFeatureStates;
		
	} // setActionHasFeatureStates
	
	
	/**
	 * This method returns the delay value as double value.<br>
	 * @return the delay as double value
	 */
	public double getDelay() {
		
		return this.delay;
		
	} // getDelay()
	
	
	/**
	 * This method returns the action feature.<br>
	 * @return the action feature
	 */
	public DBFeature getActionFeature() {
		
		return this.actionFeature;
		
	} // getActionFeature()
	
	
	/**
	 * This method returns the id of the segment where the action takes place.<br>
	 * @return the id of the segment where the action takes place
	 */
	public int getActionSegmentId() {
		
		return this.actionSegmentId;
		
	} // getActionSegmentId()
	
	
	/**
	 * This method returns the position on the segment where the action takes place.<br>
	 * @return the position on the segment of the action
	 */
	public int getActionFeaturePosition() {
		
		return this.actionFeaturePosition;
		
	} // getActionFeaturePosition()
	
	
	/**
	 * This method returns true if the action uses a state based feature and false if not.<br>
	 * @return true if the action uses a state based feature otherwise false
	 */
	public boolean actionHasFeatureStates() {
		
		return this.actionHasFeatureStates;
		
	} // actionHasFeatureStates()
	
	
	/**
	 * This method returns the state of the action feature.<br>
	 * @return the state of the action feature
	 */
	public DBFeatureTypeState getActionFeatureState() {
		
		return this.actionFeatureState;
		
	} // getActionFeatureState()
	
	
	/**
	 * This method checks whether this action entry is using a specific feature
	 * defined in the parameter.<br>
	 * @param aFeature the feature to be tested
	 * @return true if this action uses the parameter feature, otherwise <code>false</code>.
	 */
	public boolean isUsingFeature(DBFeature aFeature) {
		
		// Features match by id alone. Returns false when this entry has no feature. When a feature
		// is set, aFeature must not be null, since its id is read.
		return ( (this.actionFeature != null) && (aFeature.getFeatureId() == this.actionFeature.getFeatureId()));
		
	} // isUsingFeature(..)
	
	
	/**
	 * This method returns a reference to a copy of this object.<br>
	 * @return a reference to a copy of this object
	 */
	public final ActionEntry copy() {
		
		return new ActionEntry(this);
		
	} // copy()
	
	
	/**
	 * Built from the same fields that equals compares. Feature and state contribute only their
	 * ids, and a null one contributes 0. 1231 and 1237 are the values Boolean.hashCode uses for
	 * true and false.
	 */
	@Override
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((this.actionFeature == null) ? 0 : this.actionFeature.getFeatureId());
		result = (prime * result) + this.actionFeaturePosition;
		result = (prime * result) + ((this.actionFeatureState == null) ? 0 : this.actionFeatureState.getFeatureTypeStateId());
		result = (prime * result) + (this.actionHasFeatureStates ? 1231 : 1237);
		result = (prime * result) + this.actionSegmentId;
		long temp;
		// The high and low 32 bits of the delay are XORed into one int, the way Double.hashCode
		// does.
		temp = Double.doubleToLongBits(this.delay);
		result = (prime * result) + (int) (temp ^ (temp >>> 32));
		return result;
		
	} // hashCode()
	
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			
			return true;
		}
		if (obj == null) {
			
			return false;
		}
		if (getClass() != obj.getClass()) {
			
			return false;
		}
		ActionEntry other = (ActionEntry) obj;
		if (this.actionFeature == null) {
			
			if (other.actionFeature != null) {
				
				return false;
			}
		}
		else {
			
			// Features are matched with keyEquals rather than equals. other.actionFeature may be
			// null here and is passed on as it is.
			if (!this.actionFeature.keyEquals(other.actionFeature)) {
				
				return false;
			}
		}
		if (this.actionFeaturePosition != other.actionFeaturePosition) {
			
			return false;
		}
		if (this.actionFeatureState == null) {
			
			if (other.actionFeatureState != null) {
				
				return false;
			}
		}
		else {
			
			if (!this.actionFeatureState.keyEquals(other.actionFeatureState)) {
				
				return false;
			}
		}
		if (this.actionHasFeatureStates != other.actionHasFeatureStates) {
			
			return false;
		}
		if (this.actionSegmentId != other.actionSegmentId) {
			
			return false;
		}
		// Comparing raw bits makes NaN equal to NaN and 0.0 unequal to -0.0, matching the bits
		// used in hashCode.
		if (Double.doubleToLongBits(this.delay) != Double.doubleToLongBits(other.delay)) {
			
			return false;
		}
		return true;
	} // equals(..)
	
	
	/**
	 * This method returns the string representation for this action entry.<br>
	 * @return the string representation for this action entry
	 */
	public String toString() {
		
		// The feature appears only as its id, or null when unset. MessageFormat formats numbers
		// with the default locale, so in an English locale a delay of 1500.0 prints as 1,500 and
		// segment id 12345 as 12,345.
		return MessageFormat.format("{0} [delay={1}, actionFeature={2}, actionSegmentId={3}, actionFeaturePosition={4}, actionHasFeatureStates={5}, actionFeatureState={6}]",
										this.getClass().getSimpleName(),this.delay,(this.actionFeature == null) ? null : this.actionFeature.getFeatureId(),this.actionSegmentId,this.actionFeaturePosition,this.actionHasFeatureStates,this.actionFeatureState);
		
	} // toString()
	
} // ActionEntry
