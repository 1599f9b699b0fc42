package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.units.UnitConverters;

import java.text.MessageFormat;

/**
 * A facade presenting an {@link ActionEntry} as displayable strings.
 */
public class ActionFacade
	implements Comparable<ActionFacade> {


	/**
	 * The entry
	 */
	private ActionEntry entry;
	
	
	/**
	 * The delay
	 */
	private final double delay;
	
	/**
	 * The feature state
	 */
	private final String featureState;
	
	
	/**
	 * The feature position
	 */
	private final String featurePosition;
	
	
	/**
	 * The feature name and type
	 */
	private final String featureNameAndType;
	
	
	/**
	 * The summary string for the action
	 */
	private final String summary;

	
	/**
	 * A constructor taking a {@link ActionEntry} record.
	 *
	 * @param entry an action entry.
	 */
	public ActionFacade(ActionEntry entry) {

		// The entry is kept by reference, and compareTo, equals and hashCode read it on every
		// call, while the display strings below are fixed now. Later changes to the entry's
		// position or its feature's segment associations change ordering and hashing but not the
		// texts.
		this.entry = entry;
		
		// The feature and its state must both be set, since both are dereferenced below. An entry
		// without a state cannot be wrapped.
		DBFeature   action           	= entry.getActionFeature();
		
		this.delay = entry.getDelay();
		DBFeatureType featureType = action.getFeatureType();
        String featureName = TrackNetworksI18N.getText(action.getFeatureName());
        String featureTypeName = FeatureTypesI18N.getText(featureType.getFeatureTypeName());
        
        featureNameAndType = MessageFormat.format(SimulatorManagerI18N.t("{0} ({1})"), featureName, featureTypeName); //$NON-NLS-1$

        final DBFeatureTypeState featureTypeState = entry.getActionFeatureState();
        this.featureState = FeatureTypesI18N.getText(featureTypeState.getFeatureTypeStateName());    
        
		// Only the first segment association names the position. With no association the position
		// text is empty.
		final DBSegmentFeatureAssocManager segmentAssocs = entry.getActionFeature().getSegmentAssociations();
		if (segmentAssocs.getCount() > 0) {	
			this.featurePosition = MessageFormat.format(SimulatorManagerI18N.t("{0} at {1}{2}"), //$NON-NLS-1$
														TrackNetworksI18N.getText(segmentAssocs.getSegmentFeatureAssocAt(0).getSegment().getSegmentName()),
														UnitConverters.OFFSET_CONV.convertToFormatted(entry.getActionFeaturePosition()),
														UnitConverters.OFFSET_CONV.getLabel());
		}
		else {
			this.featurePosition = ""; //$NON-NLS-1$
		}
		
		// The comparison is exact, so only delays of exactly 0 or 1 get the fixed wording. 1.5
		// takes the general text and prints as 1.5; 2.0 prints as 2.
		if (delay == 0) {
			this.summary = MessageFormat.format(SimulatorManagerI18N.t("After 0 seconds {0} ({1}) is set to state {2}"), featureName, featureTypeName, this.featureState); //$NON-NLS-1$
		}
		else if (delay == 1) {
			this.summary = MessageFormat.format(SimulatorManagerI18N.t("After 1 second {0} ({1}) is set to state {2}"), featureName, featureTypeName, this.featureState); //$NON-NLS-1$
		}
		else {
			this.summary = MessageFormat.format(SimulatorManagerI18N.t("After {0} seconds {1} ({2}) is set to state {3}"), delay, featureName, featureTypeName, this.featureState); //$NON-NLS-1$
		}
        
	} // ActionFacade(..)


	
	/**
	 * A method returning the delay of this action.
	 *
	 */
	public double getDelay() {
		return this.delay;
	} // getDelay()
	
	
	/**
	 * A method returning the feature activation value.<br>
	 *
	 */
	public String getActivationValue() {
        return this.featureState;
	} // getActivationValue()
	
	
	/**
	 * A method returning the name of this action.
	 *
	 */
	public String getAction() {
		return this.featureNameAndType;
	} // getAction()
	
	
	/**
	 * A method returning the name of this action's
	 * feature position.
	 *
	 */
	public String getActionPosition() {
		return this.featurePosition;
	} // getActionPosition()
	
	
	
	/**
	 * A method returning the summary for this action.
	 *
	 */
	public String getSummary() {
		return this.summary;
	} // getSummary()
	
	

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(ActionFacade e) {
		
		// A feature with no segment association sorts as segment 0. Actions are ordered by the
		// first associated segment's id, then by position. Delay, feature and state are ignored,
		// so two actions at the same place compare as 0. The entry's own segment id is not used.
		int segmentId = 0;
		int otherSegmentId = 0;
		
		DBSegmentFeatureAssocManager segmentAssocs = entry.getActionFeature().getSegmentAssociations();
		if (segmentAssocs.getCount() > 0) {
			segmentId = segmentAssocs.getSegmentFeatureAssocAt(0).getSegmentId();
		}
		DBSegmentFeatureAssocManager otherSegmentAssocs = e.entry.getActionFeature().getSegmentAssociations();
		if (otherSegmentAssocs.getCount() > 0) {
			otherSegmentId = otherSegmentAssocs.getSegmentFeatureAssocAt(0).getSegmentId();
		}
		
		int result = 0;
		if (segmentId < otherSegmentId) {
			result = -1;
		} else if (segmentId > otherSegmentId) {
			result = 1;
		} else {
			int position = entry.getActionFeaturePosition();
			int otherPosition = e.entry.getActionFeaturePosition();
			if (position < otherPosition) {
				result = -1;
			} else if (position > otherPosition) {
				result = 1;
			} else {
				result = 0;
			}
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int segmentId = 0;
		DBSegmentFeatureAssocManager segmentAssocs = entry.getActionFeature().getSegmentAssociations();
		if (segmentAssocs.getCount() > 0) {
			segmentId = segmentAssocs.getSegmentFeatureAssocAt(0).getSegmentId();
		}
		// Uses only the values compareTo uses, so equal facades hash alike. For example, segment 4
		// and position 100 give 31 * 4 + 100 = 224.
		return 31 * segmentId + entry.getActionFeaturePosition();
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality follows compareTo, so two different actions at the same segment and position
		// are equal and only one of them survives in a set.
		if (obj instanceof ActionFacade)
			return compareTo((ActionFacade)obj) == 0;
		return false;
	}

} // ActionFacade
