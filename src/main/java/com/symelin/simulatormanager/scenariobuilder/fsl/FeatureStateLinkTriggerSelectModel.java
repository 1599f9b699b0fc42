/*
 * Holds the trigger that a user is editing for a feature state link rule, as one shared model that
 * views read and change. All state lives in a single TriggerEntry field, which holds an event,
 * feature or position entry. Each getter checks both the entry's runtime class and its trigger
 * type code before reading, and returns a neutral default when either does not match. Most setters
 * compare the new value with the stored one and fire a Change constant only when it really
 * differs, so views can refresh just the affected part. Before the entry is stored, callers ask
 * isTriggerEntryValid, which checks the fields for the current type and shows a dialog for the
 * first missing one.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.dataobjects.DBSimPropertyTrainTypeAssocManager;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.EventTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.FeatureStateLinkingGroup;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.FeatureTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.PositionTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

import javax.swing.JOptionPane;

/**
 * Model for Trigger selection in Feature State Link Rule
 * 
 */
public class FeatureStateLinkTriggerSelectModel extends Model {

	/**
	 * Created lazily on the first getInstance call and kept from then on, so every caller shares
	 * this one trigger selection.
	 */
	private static FeatureStateLinkTriggerSelectModel instance = null;

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two models.
	 * create() runs once, on the fresh instance, before it is returned.
	 */
	public static synchronized FeatureStateLinkTriggerSelectModel getInstance() {
		if (instance == null) {
			instance = new FeatureStateLinkTriggerSelectModel();
			instance.create();
		}
		return instance;
	}
	
	/**
	 * Change messages for the model. If you put everything in this list, then the views can, for model
	 * changed events, distinguish which change occurred. 
	 * 
	 */
	public enum Change {	
		/**
		 * Setters below fire these only when they detect a real change. The event not-state,
		 * condition and limit setters fire none.
		 */
		TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED, 		// Trigger Entry has been changed or created or deleted
		TRIGGER_SELECT_TRIGGER_TYPE_CHANGED,		// Trigger type has been changed
		
		TRIGGER_SELECT_EVENT_CHANGED,				// Trigger Event type has been set or changed
		TRIGGER_SELECT_EVENT_TRAIN_CHANGED,			// Trigger Event scenario train has been set or changed
		TRIGGER_SELECT_EVENT_STATE_CHANGED,			// Trigger Event state has been set or changed
		TRIGGER_SELECT_EVENT_CONDITION_CHANGED,		// Trigger Event condition has been set or changed
		
		TRIGGER_SELECT_FEATURE_CHANGED,				// Trigger Feature has been set or changed
		TRIGGER_SELECT_FEATURE_POSITION_CHANGED,	// Trigger Feature position has been set or changed
		TRIGGER_SELECT_FEATURE_SEGMENT_CHANGED,		// Trigger Feature segment id has been set or changed
		TRIGGER_SELECT_FEATURE_STATE_CHANGED,		// Trigger Feature state has been set or changed
		TRIGGER_SELECT_FEATURE_NOT_STATE_CHANGED,	// Trigger Feature not state has been set or changed
		
		TRIGGER_SELECT_POSITION_TRAIN_CHANGED, 				// Trigger Position Train changed
		TRIGGER_SELECT_POSITION_TRAIN_POSITION_CHANGED, 	// Trigger Position Train Position changed
		TRIGGER_SELECT_POSITION_TRAIN_OFFSET_CHANGED, 		// Trigger Position Train Offset changed
	};

	// the currently selected Trigger Entry
	TriggerEntry triggerEntry = null;
	
	/**
	 * Private constructor for the singleton.
	 */
	private FeatureStateLinkTriggerSelectModel() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.symelin.foundation.Model#onCreate()
	 */
	@Override
	protected void onCreate() {

	}

	/* (non-Javadoc)
	 * @see com.symelin.foundation.Model#onDestroy()
	 */
	@Override
	protected void onDestroy() {

	}

	/**
	 * Creates a new trigger entry of the given type if the type differs from the current one.
	 * 
	 * @param triggerType the trigger type to set (701 event, 702 feature, 703 position)
	 */
	public void setTriggerType(int triggerType) {
		// A new entry is built only when nothing is selected or the type code differs. Asking for
		// the current type again keeps the entry and all its fields. Switching, for example from a
		// feature entry to an event entry, drops the feature, segment and state already chosen.
		if (triggerEntry == null || triggerEntry.getTriggerType() != triggerType) {
			if (triggerType == FeatureStateLinkingGroup.TRIGGER_EVENT) {
				setTriggerEntry(new EventTriggerEntry());
			} else if (triggerType == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
				setTriggerEntry(new FeatureTriggerEntry());
			} else if (triggerType == FeatureStateLinkingGroup.TRIGGER_POSITION) {
				setTriggerEntry(new PositionTriggerEntry());
			} else {
				// Any type code other than the three known ones clears the selection. After that,
				// getTriggerType returns -1 and every getter falls back to its default.
				setTriggerEntry(null);
			}
			// Fired after setTriggerEntry has already fired TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED,
			// so listeners get two events for each type switch, the entry event first.
			fireModelChangedEvent(Change.TRIGGER_SELECT_TRIGGER_TYPE_CHANGED);
		}
	}
	
	public int getTriggerType() {
		// Returning -1 signals that no trigger is selected; it happens only when the entry is
		// null.
		if (triggerEntry != null) {
			return triggerEntry.getTriggerType();
		}
		return -1;
	}

	/**
	 * @return the triggerEntry
	 */
	public TriggerEntry getTriggerEntry() {
		return triggerEntry;
	}

	/**
	 * @param aTriggerEntry the triggerEntry to set
	 */
	public void setTriggerEntry(TriggerEntry aTriggerEntry) {
		// Replaces the entry without checking its type or whether it differs, and always notifies
		// listeners, even when the same entry or null is passed.
		triggerEntry = aTriggerEntry;
		fireModelChangedEvent(Change.TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED);
	}

	/**
	 * @return the triggerEvent
	 */
	public DBSimProperty getTriggerEvent() {
		// Every getter follows this pattern. The instanceof test yields null for any other entry
		// class, and the type code must also match before the field is read, so a mismatch returns
		// the default instead of throwing.
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			return eventTriggerEntry.getEventType();
		}
		return null;
	}

	/**
	 * @param triggerEvent the event to set
	 * @param hasState whether the event type has a state
	 */
	public void setTriggerEvent(DBSimProperty triggerEvent, boolean hasState) {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		// When the current entry is not an event entry, a fresh one is prepared here. It replaces
		// the current entry only inside the block below.
		if (eventTriggerEntry == null || eventTriggerEntry.getTriggerType() != FeatureStateLinkingGroup.TRIGGER_EVENT) {
			eventTriggerEntry = new EventTriggerEntry();
		}
		// Reselecting an event whose key matches the stored one does nothing, so the chosen state,
		// train and limits survive. Only a different key, or no stored event, resets the derived
		// flags.
		if (eventTriggerEntry.getEventType() == null
				|| (eventTriggerEntry.getEventType() != null && !eventTriggerEntry.getEventType().keyEquals(triggerEvent))) {
			eventTriggerEntry.setEventType(triggerEvent);
			eventTriggerEntry.setStateBasedEvent(hasState);
			// Whether the event is train-based is read from the database. The event counts as
			// train-based when at least one train type association is loaded for it: a count of 2
			// gives true and a count of 0 gives false.
			DBSimPropertyTrainTypeAssocManager trainTypeAssocs = new DBSimPropertyTrainTypeAssocManager(
					triggerEvent);
			trainTypeAssocs.load();
			eventTriggerEntry.setTrainBasedEvent(trainTypeAssocs.getCount() > 0);
			// Assigned directly rather than through setTriggerEntry, so no
			// TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED is fired. The assignment must come before
			// isTriggerEventTrainBased, which reads triggerEntry.
			triggerEntry = eventTriggerEntry;
			fireModelChangedEvent(Change.TRIGGER_SELECT_EVENT_CHANGED);
			// For an event without train associations, any train chosen earlier is cleared. This
			// fires TRIGGER_SELECT_EVENT_TRAIN_CHANGED after the event change.
			if (!isTriggerEventTrainBased()) {
				setTriggerEventTrain(null);
			}
		}
	}
		
	/**
	 * @return the triggerEventTrain
	 */
	public DBScenarioTrain getTriggerEventTrain() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			return eventTriggerEntry.getEventScenarioTrain();
		}
		return null;
	}

	/**
	 * @param triggerEventTrain the train to set
	 */
	public void setTriggerEventTrain(DBScenarioTrain triggerEventTrain) {
		// Unlike the getters, this setter casts directly, so it expects the entry to be null or an
		// EventTriggerEntry; any other entry class raises ClassCastException. The same
		// precondition holds for every setter below that casts this way.
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// There is no equality check here, so passing the same train, or null, still fires
			// TRIGGER_SELECT_EVENT_TRAIN_CHANGED.
			eventTriggerEntry.setEventScenarioTrain(triggerEventTrain);
			fireModelChangedEvent(Change.TRIGGER_SELECT_EVENT_TRAIN_CHANGED);
		}
	}
	
	/**
	 * @return true if the Trigger Event is train based.
	 */
	public boolean isTriggerEventTrainBased() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Set by setTriggerEvent from the association count, or carried in by an entry passed
			// to setTriggerEntry.
			return eventTriggerEntry.getTrainBasedEvent();
		}
		return false;
	}
	
	/**
	 * @return the triggerEventState
	 */
	public DBSimPropertyState getTriggerEventState() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			return eventTriggerEntry.getEventState();
		}
		return null;
	}

	/**
	 * @param triggerEventState the triggerEventState to set
	 */
	public void setTriggerEventState(DBSimPropertyState triggerEventState) {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// A state is written only when its key differs from the stored one. The notification
			// sent is TRIGGER_SELECT_EVENT_CONDITION_CHANGED.
			if ((eventTriggerEntry.getEventState() == null)
					|| (eventTriggerEntry.getEventState() != null && !eventTriggerEntry.getEventState().keyEquals(triggerEventState))) {
				eventTriggerEntry.setEventState(triggerEventState);
				fireModelChangedEvent(Change.TRIGGER_SELECT_EVENT_CONDITION_CHANGED);
			}
		}
	}
	
	/**
	 * @return true if the Trigger Event is state based.
	 */
	public boolean isTriggerEventStateBased() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Comes from the hasState argument of setTriggerEvent. verifyEventTrigger uses it to
			// decide whether a state or a pair of limits is required.
			return eventTriggerEntry.getStateBasedEvent();
		}
		return false;
	}
	
	/**
	 * @return the eventNotTrigger
	 */
	public boolean getTriggerEventNotState() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			return eventTriggerEntry.getEventNotTrigger();
		}
		return false;
	}

	/**
	 * @param triggerEventNotState the eventNotTrigger to set
	 */
	public void setTriggerEventNotState(boolean triggerEventNotState) {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Written without notifying listeners.
			eventTriggerEntry.setEventNotTrigger(triggerEventNotState);
		}
	}
	
	/**
	 * @return the triggerEventCondition
	 */
	public boolean getTriggerEventCondition() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Reads the entry's continuous flag.
			return eventTriggerEntry.getContinuous();
		}
		return false;
	}

	/**
	 * @param triggerEventCondition the continuous to set
	 */
	public void setTriggerEventCondition(boolean triggerEventCondition) {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Written silently, like the not-state flag.
			eventTriggerEntry.setContinuous(triggerEventCondition);
		}
	}
	
	/**
	 * @return the triggerEventUpperLimit
	 */
	public Float getTriggerEventUpperLimit() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// May return null when the entry holds no limit, which verifyEventTrigger reports. The
			// value 0.0f comes back only when no event entry is selected.
			return eventTriggerEntry.getUpperLimit();
		}
		return 0.0f;
	}

	/**
	 * @param triggerEventUpperLimit the upperLimit to set
	 */
	public void setTriggerEventUpperLimit(Float triggerEventUpperLimit) {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Stored as given, including null or negative values. The range is checked only in
			// verifyEventTrigger, and listeners are not notified.
			eventTriggerEntry.setUpperLimit(triggerEventUpperLimit);
		}
	}
	
	/**
	 * @return the triggerEventLowerLimit
	 */
	public Float getTriggerEventLowerLimit() {
		EventTriggerEntry eventTriggerEntry = triggerEntry instanceof EventTriggerEntry ? (EventTriggerEntry) triggerEntry : null;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			return eventTriggerEntry.getLowerLimit();
		}
		return 0.0f;
	}

	/**
	 * @param triggerEventLowerLimit the lowerLimit to set
	 */
	public void setTriggerEventLowerLimit(Float triggerEventLowerLimit) {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		if (eventTriggerEntry != null && eventTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
			// Silent and unchecked, as for the upper limit.
			eventTriggerEntry.setLowerLimit(triggerEventLowerLimit);
		}
	}

	/**
	 * @return the triggerFeature
	 */
	public DBFeature getTriggerFeature() {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			return featureTriggerEntry.getTriggerFeature();
		}
		return null;
	}

	/**
	 * @param triggerFeature the feature to set
	 */
	public void setTriggerFeature(DBFeature triggerFeature) {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		// Uses the same replacement scheme as setTriggerEvent. A fresh feature entry takes over
		// only when a feature with a different key is set, and no
		// TRIGGER_SELECT_TRIGGER_ENTRY_CHANGED is fired for it.
		if (featureTriggerEntry == null || featureTriggerEntry.getTriggerType() != FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			featureTriggerEntry = new FeatureTriggerEntry();
		}
		// A feature with an equal key leaves the position, segment and state untouched and fires
		// nothing.
		if (featureTriggerEntry.getTriggerFeature() == null
				|| (featureTriggerEntry.getTriggerFeature() != null && !featureTriggerEntry.getTriggerFeature()
						.keyEquals(triggerFeature))) {
			featureTriggerEntry.setTriggerFeature(triggerFeature);
			triggerEntry = featureTriggerEntry;
			fireModelChangedEvent(Change.TRIGGER_SELECT_FEATURE_CHANGED);
		}
	}
	
	/**
	 * @return the triggerFeaturePosition
	 */
	public int getTriggerFeaturePosition() {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			return featureTriggerEntry.getTriggerFeaturePosition();
		}
		// -1 stands for no feature entry being selected.
		return -1;
	}

	/**
	 * @param triggerFeaturePosition the triggerFeaturePosition to set
	 */
	public void setTriggerFeaturePosition(int triggerFeaturePosition) {
		FeatureTriggerEntry featureTriggerEntry = (FeatureTriggerEntry) triggerEntry;
		// Fires only when the position actually differs, using a plain int comparison.
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE
				&& featureTriggerEntry.getTriggerFeaturePosition() != triggerFeaturePosition) {
			featureTriggerEntry.setTriggerFeaturePosition(triggerFeaturePosition);
			fireModelChangedEvent(Change.TRIGGER_SELECT_FEATURE_POSITION_CHANGED);
		}
	}
	
	/**
	 * @return the triggerFeatureSegmentId
	 */
	public DBSegment getTriggerFeatureSegmentId() {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			return featureTriggerEntry.getTriggerSegmentId();
		}
		return null;
	}

	/**
	 * @param triggerFeatureSegmentId the triggerSegmentId to set
	 */
	public void setTriggerFeatureSegmentId(DBSegment triggerFeatureSegmentId) {
		FeatureTriggerEntry featureTriggerEntry = (FeatureTriggerEntry) triggerEntry;
		if(featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			// Segments are compared by key, so a different object with the same key fires nothing.
			if(featureTriggerEntry.getTriggerSegmentId() == null
					|| (featureTriggerEntry.getTriggerSegmentId() != null
					&& !featureTriggerEntry.getTriggerSegmentId().keyEquals(triggerFeatureSegmentId))) {
				featureTriggerEntry.setTriggerSegmentId(triggerFeatureSegmentId);
				fireModelChangedEvent(Change.TRIGGER_SELECT_FEATURE_SEGMENT_CHANGED);
			}
		}
	}
	
	/**
	 * @return the triggerFeatureState
	 */
	public DBFeatureTypeState getTriggerFeatureState() {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			return featureTriggerEntry.getTriggerFeatureState();
		}
		return null;
	}

	/**
	 * @param triggerFeatureState the triggerFeatureState to set
	 */
	public void setTriggerFeatureState(DBFeatureTypeState triggerFeatureState) {
		FeatureTriggerEntry featureTriggerEntry = (FeatureTriggerEntry) triggerEntry;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			// Uses the same key comparison as the segment, so a state with a matching key is
			// ignored.
			if ((featureTriggerEntry.getTriggerFeatureState() == null)
					|| (featureTriggerEntry.getTriggerFeatureState() != null && !featureTriggerEntry.getTriggerFeatureState()
							.keyEquals(triggerFeatureState))) {
				featureTriggerEntry.setTriggerFeatureState(triggerFeatureState);
				fireModelChangedEvent(Change.TRIGGER_SELECT_FEATURE_STATE_CHANGED);
			}
		}
	}
	
	/**
	 * @return the featureNotTrigger
	 */
	public boolean getTriggerFeatureNotState() {
		FeatureTriggerEntry featureTriggerEntry = triggerEntry instanceof FeatureTriggerEntry ? (FeatureTriggerEntry) triggerEntry : null;
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
			return featureTriggerEntry.getFeatureNotTrigger();
		}
		return false;
	}

	/**
	 * @param triggerFeatureNotState the featureNotTrigger to set
	 */
	public void setTriggerFeatureNotState(boolean triggerFeatureNotState) {
		FeatureTriggerEntry featureTriggerEntry = (FeatureTriggerEntry) triggerEntry;
		// Fires only when the flag flips, whereas the event not-state setter never fires.
		if (featureTriggerEntry != null && featureTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE && featureTriggerEntry.getFeatureNotTrigger() != triggerFeatureNotState) {
			featureTriggerEntry.setFeatureNotTrigger(triggerFeatureNotState);
			fireModelChangedEvent(Change.TRIGGER_SELECT_FEATURE_NOT_STATE_CHANGED);
		}
	}
	
	/**
	 * @return the triggerPositionTrain
	 */
	public DBScenarioTrain getTriggerPositionTrain() {
		PositionTriggerEntry positionTriggerEntry = triggerEntry instanceof PositionTriggerEntry ? (PositionTriggerEntry) triggerEntry : null;
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
			return positionTriggerEntry.getTriggerPositionScenarioTrain();
		}
		return null;
	}

	/**
	 * @param train the train to set
	 */
	public void setTriggerPositionTrain(DBScenarioTrain train) {
		PositionTriggerEntry positionTriggerEntry = (PositionTriggerEntry) triggerEntry;
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
			// Trains are compared by key, so reselecting the same train fires nothing.
			if ((positionTriggerEntry.getTriggerPositionScenarioTrain() == null)
					|| (positionTriggerEntry.getTriggerPositionScenarioTrain() != null && !positionTriggerEntry.getTriggerPositionScenarioTrain()
							.keyEquals(train))) {
				positionTriggerEntry.setTriggerPositionScenarioTrain(train);
				fireModelChangedEvent(Change.TRIGGER_SELECT_POSITION_TRAIN_CHANGED);
			}
		}
	}
	
	/**
	 * @return the triggerPositionTrainPosition
	 */
	public DBSegment getTriggerPositionTrainPosition() {
		PositionTriggerEntry positionTriggerEntry = triggerEntry instanceof PositionTriggerEntry ? (PositionTriggerEntry) triggerEntry : null;
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
			return positionTriggerEntry.getTriggerPosition();
		}
		return null;
	}

	/**
	 * @param segment the segment to set
	 */
	public void setTriggerPositionTrainPosition(DBSegment segment) {
		PositionTriggerEntry positionTriggerEntry = (PositionTriggerEntry) triggerEntry;
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
			// Here the segment is compared with equals rather than keyEquals. The cast to Object
			// makes the call resolve to equals(Object), so the result depends on how DBSegment
			// defines equality.
			if ((positionTriggerEntry.getTriggerPosition() == null)
					|| (positionTriggerEntry.getTriggerPosition() != null && !((Object) positionTriggerEntry.getTriggerPosition()).equals(segment))) {
				positionTriggerEntry.setTriggerPosition(segment);
				fireModelChangedEvent(Change.TRIGGER_SELECT_POSITION_TRAIN_POSITION_CHANGED);
			}
		}
	}
	
	/**
	 * @return the triggerPositionOffset
	 */
	public double getTriggerPositionOffset() {
		PositionTriggerEntry positionTriggerEntry = triggerEntry instanceof PositionTriggerEntry ? (PositionTriggerEntry) triggerEntry : null;
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
			return positionTriggerEntry.getTriggerPositionOffset();
		}
		// -1 when no position entry is selected.
		return -1;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setTriggerPositionOffset(double offset) {
		PositionTriggerEntry positionTriggerEntry = (PositionTriggerEntry) triggerEntry;
		// Uses an exact double comparison, so any difference, however small, counts as a change
		// and fires the offset event.
		if (positionTriggerEntry != null && positionTriggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION
				&& positionTriggerEntry.getTriggerPositionOffset() != offset) {
			positionTriggerEntry.setTriggerPositionOffset(offset);
			fireModelChangedEvent(Change.TRIGGER_SELECT_POSITION_TRAIN_OFFSET_CHANGED);
		}
	}
	
	/**
	 * @return True if the trigger entry fields are valid to be stored
	 */
	public boolean isTriggerEntryValid() {
		// Starts false, so a null entry or an unknown type code is reported invalid without
		// showing any dialog.
		boolean isValid = false;
		if(triggerEntry != null) {
			// Dispatches on the type code, and each verifier then casts triggerEntry to the
			// matching class. The type code and the entry class are therefore expected to agree.
			if (triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
				isValid = verifyEventTrigger();
			} else if (triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
				isValid = verifyFeatureTrigger();
			} else if (triggerEntry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION){
				isValid = verifyPositionTrigger();
			}
		}
		return isValid;
	}
	
	/**
	 * @return True if the Feature Trigger fields are valid
	 */
	private boolean verifyFeatureTrigger() {
		// Called only from isTriggerEntryValid after the feature type code matched; the cast
		// relies on the entry class matching that code.
		FeatureTriggerEntry featureTriggerEntry = (FeatureTriggerEntry) triggerEntry;
		boolean verified = false;
		
		// Checks run in order and stop at the first gap, so each call shows at most one modal
		// dialog. The state is checked only once a feature is present. Segment, position and
		// not-state are not required.
		if(null == featureTriggerEntry.getTriggerFeature()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select a Feature."),
		            SimulatorManagerI18N.t("Verify Trigger Feature"),
		            JOptionPane.OK_OPTION);
		    verified = false;
		} else if(null == featureTriggerEntry.getTriggerFeatureState()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select a Feature State."),
		            SimulatorManagerI18N.t("Verify Trigger Feature"),
		            JOptionPane.OK_OPTION);
		    verified = false;
		} else {
			verified = true;
		}
		
		return verified;
	}
	
	/**
	 * @return True if the Position Trigger fields are valid
	 */
	private boolean verifyPositionTrigger() {
		// Reached only through isTriggerEntryValid after the position type code matched.
		PositionTriggerEntry positionTriggerEntry = (PositionTriggerEntry) triggerEntry;
		boolean verified = false;
		
		// Checks the train first, then the track position. The offset is not checked, so any
		// stored offset passes.
		if(null == positionTriggerEntry.getTriggerPositionScenarioTrain()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select a Train."),
		            SimulatorManagerI18N.t("Verify Trigger Position"),
		            JOptionPane.OK_OPTION);
		    verified = false;
		} else if(null == positionTriggerEntry.getTriggerPosition()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select a Track Position."),
		            SimulatorManagerI18N.t("Verify Trigger Position"),
		            JOptionPane.OK_OPTION);
		    verified = false;
		} else {
			verified = true;
		}
		
		return verified;
	}
	
	/**
	 * @return true if the verification succeeded.
	 */
	private boolean verifyEventTrigger() {
		EventTriggerEntry eventTriggerEntry = (EventTriggerEntry) triggerEntry;
		boolean verified = false;
		
		// Checks run in this order: event, then a state for state-based events, then a train for
		// train-based events, then limits for events without a state. The first failure shows its
		// dialog and leaves verified false.
		if(null == eventTriggerEntry.getEventType()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select an Event."),
		            SimulatorManagerI18N.t("Verify Trigger Event"),
		            JOptionPane.OK_OPTION);
		} else if(eventTriggerEntry.getStateBasedEvent() && null == eventTriggerEntry.getEventState()) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select an Event State."),
		            SimulatorManagerI18N.t("Verify Trigger Event"),
		            JOptionPane.OK_OPTION);
		} else if(eventTriggerEntry.getTrainBasedEvent() && (eventTriggerEntry.getEventScenarioTrain() == null)) {
		    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
		            SimulatorManagerI18N.t("Please select a Train."),
		            SimulatorManagerI18N.t("Verify Trigger Event"),
		            JOptionPane.OK_OPTION);
		} else if(!eventTriggerEntry.getStateBasedEvent()) {
			// Limits are required only for events without a state. State-based events reach the
			// final else and pass without them.
			if (eventTriggerEntry.getUpperLimit() == null) {
			    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
			            SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Upper Limit field."),
			            SimulatorManagerI18N.t("Invalid Limit"),
			            JOptionPane.OK_OPTION);
			} else if (eventTriggerEntry.getLowerLimit() == null) {
			    JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
			            SimulatorManagerI18N.t("Please enter a number greater than or equal to 0 into the Lower Limit field."),
			            SimulatorManagerI18N.t("Invalid Limit"),
			            JOptionPane.OK_OPTION);
			} else if ((eventTriggerEntry.getUpperLimit() >= 0) && (eventTriggerEntry.getLowerLimit() >= 0)
					&& eventTriggerEntry.getUpperLimit() < eventTriggerEntry.getLowerLimit()) {
				// Reached only when both limits are non-negative and the upper one is below the
				// lower one. If either limit is negative, the pair passes as entered. For example,
				// an upper limit of 2.0 and a lower limit of 5.0 open this dialog.
				int selection = JOptionPane.showOptionDialog(SimulatorManagerFrame.getInstance(),
						SimulatorManagerI18N.t("The Upper and Lower Limits are backwards."),
						SimulatorManagerI18N.t("Verify Trigger Event"),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						new String[] {SimulatorManagerI18N.t("Swap and Save"), SimulatorManagerI18N.t("Cancel")},
						null);
				// Index 0 is the Swap and Save button. Choosing Cancel gives 1 and closing the
				// dialog gives CLOSED_OPTION, and both leave verified false.
				if(selection == 0) {
					// The upper value is saved first because the next line overwrites it. Unboxing
					// cannot meet null here, since both limits passed the null checks above.
					// Swapping 2.0 and 5.0 stores upper 5.0 and lower 2.0, and no change event is
					// fired.
					float upper = eventTriggerEntry.getUpperLimit();
					eventTriggerEntry.setUpperLimit(eventTriggerEntry.getLowerLimit());
					eventTriggerEntry.setLowerLimit(upper);
					verified = true;
				}
			} else {
				// Limits already in order pass unchanged, for example upper 5.0 with lower 2.0, or
				// two equal values.
				verified = true;
			}
		} else {
			// A state-based event that passed the event, state and train checks is valid without
			// limits.
			verified = true;
		}
		
		return verified;
	}
}
