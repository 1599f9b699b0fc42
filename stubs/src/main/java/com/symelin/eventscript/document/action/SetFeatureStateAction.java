// Stand-in for the maker's com.symelin.eventscript library (SetFeatureStateAction): an action setting the state of a track feature
package com.symelin.eventscript.document.action;

import com.symelin.eventscript.document.IFeatureUser;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Objects;

/**
 * Sets a feature of the track network to a state.
 */
public final class SetFeatureStateAction extends Action implements IFeatureUser {

    private final FeatureData feature;

    private final FeatureTypeStateData featureState;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aFeature the feature
     * @param aFeatureState the state the feature is set to
     */
    public SetFeatureStateAction(int aDelay, FeatureData aFeature, FeatureTypeStateData aFeatureState) {
        super(aDelay);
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
     * @return the state the feature is set to
     */
    public FeatureTypeStateData getFeatureState() {
        return featureState;
    }

    @Override
    public String toString() {
        return withDelay(feature.getName() + " := " + featureState.getName());
    }
}
