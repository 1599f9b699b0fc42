// Stand-in for the maker's com.symelin.eventscript library (FeatureStateCondition): a condition on the state of a track feature
package com.symelin.eventscript.document.condition;

import com.symelin.eventscript.document.IFeatureUser;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Objects;

/**
 * True while a feature of the track network is in the given state.
 */
public final class FeatureStateCondition extends Condition implements IFeatureUser {

    private final FeatureData feature;

    private final FeatureTypeStateData featureState;

    /**
     * @param aFeature the feature
     * @param aFeatureState the state the feature must be in
     */
    public FeatureStateCondition(FeatureData aFeature, FeatureTypeStateData aFeatureState) {
        feature = Objects.requireNonNull(aFeature);
        featureState = Objects.requireNonNull(aFeatureState);
    }

    /**
     * @return the feature
     */
    @Override
    public FeatureData getFeature() {
        return feature;
    }

    /**
     * @return the state the feature must be in
     */
    public FeatureTypeStateData getFeatureState() {
        return featureState;
    }

    @Override
    public String toString() {
        return feature.getName() + " = " + featureState.getName();
    }
}
