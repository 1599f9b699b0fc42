// Stand-in for the maker's com.symelin.eventscript GUI library (IFeatureCloneMapEditModel): mapping a feature and its states.
package com.symelin.eventscript.gui.edit.clone.model;

import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collection;

/**
 * Edit model mapping a feature used by scripts to a replacement feature, and each of the feature states used
 * to a state of the replacement.
 */
public interface IFeatureCloneMapEditModel extends IEditModel {

    /** Changes fired by this model. */
    enum UpdateType {
        /** The mapped feature changed. */
        MAPPED_FEATURE_SELECTED,
        /** The mapping of a state changed. */
        MAPPED_FEATURE_STATE_SELECTED
    }

    /** Validation prompts of this model. */
    enum Prompt {
        /** No replacement feature has been chosen. */
        MAP_FEATURE,
        /** Some states have no replacement state. */
        MAP_ALL_FEATURE_STATES
    }

    /**
     * @return the feature being replaced
     */
    FeatureData getOriginalFeature();

    /**
     * @return the states of the original feature used by the scripts
     */
    Collection<FeatureTypeStateData> getOriginalFeatureStates();

    /**
     * @return the replacement feature, or null
     */
    FeatureData getMappedFeature();

    /**
     * Chooses the replacement feature; the state mappings are redone by state name.
     *
     * @param aFeature the replacement, or null
     */
    void setMappedFeature(FeatureData aFeature);

    /**
     * @param aOriginalState one of the original states
     * @return its replacement, or null
     */
    FeatureTypeStateData getMappedFeatureState(FeatureTypeStateData aOriginalState);

    /**
     * @param aOriginalState one of the original states
     * @param aMappedState its replacement (a state of the mapped feature's type), or null
     */
    void setMappedFeatureState(FeatureTypeStateData aOriginalState, FeatureTypeStateData aMappedState);
}
