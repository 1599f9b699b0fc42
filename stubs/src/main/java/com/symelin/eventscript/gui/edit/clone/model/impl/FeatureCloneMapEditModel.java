// Stand-in for the maker's com.symelin.eventscript GUI library (FeatureCloneMapEditModel): mapping a feature and its states.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.eventscript.gui.edit.clone.model.IFeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collection;

/**
 * Maps a feature used by scripts, and the states of it they use, to a replacement feature.
 */
public class FeatureCloneMapEditModel extends ItemStatesMappingEditModel<FeatureData, FeatureTypeStateData>
        implements IFeatureCloneMapEditModel {

    private static final ValidationResult MAP_FEATURE = new ValidationResult(false, Prompt.MAP_FEATURE);
    private static final ValidationResult MAP_ALL_STATES = new ValidationResult(false, Prompt.MAP_ALL_FEATURE_STATES);

    /**
     * @param aFeature the feature to replace
     * @param aStates the states of it used by the scripts
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     */
    public FeatureCloneMapEditModel(FeatureData aFeature, Collection<FeatureTypeStateData> aStates,
            boolean aResetToEmpty) {
        super(aFeature, aStates, aResetToEmpty, UpdateType.MAPPED_FEATURE_SELECTED,
                UpdateType.MAPPED_FEATURE_STATE_SELECTED, MAP_FEATURE, MAP_ALL_STATES);
    }

    @Override
    protected Collection<FeatureTypeStateData> getStatesOf(FeatureData aFeature) {
        return aFeature.getTypeData().getStates();
    }

    @Override
    protected String getNameOf(FeatureTypeStateData aState) {
        return aState.getName();
    }

    @Override
    public FeatureData getOriginalFeature() {
        return getOriginalItem();
    }

    @Override
    public Collection<FeatureTypeStateData> getOriginalFeatureStates() {
        return getOriginalStates();
    }

    @Override
    public FeatureData getMappedFeature() {
        return getMappedItem();
    }

    @Override
    public void setMappedFeature(FeatureData aFeature) {
        setMappedItem(aFeature, true);
    }

    @Override
    public FeatureTypeStateData getMappedFeatureState(FeatureTypeStateData aOriginalState) {
        return getMappedState(aOriginalState);
    }

    @Override
    public void setMappedFeatureState(FeatureTypeStateData aOriginalState, FeatureTypeStateData aMappedState) {
        setMappedState(aOriginalState, aMappedState, true);
    }
}
