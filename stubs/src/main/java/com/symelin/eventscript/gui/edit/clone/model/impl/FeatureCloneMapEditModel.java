// Stand-in for the maker's com.symelin.eventscript GUI library (FeatureCloneMapEditModel): mapping a feature and its states.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.eventscript.gui.edit.clone.model.IFeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Maps a feature used by scripts, and the states of it they use, to a replacement feature.
 */
public class FeatureCloneMapEditModel extends AbstractItemMappingEditModel implements IFeatureCloneMapEditModel {

    private static final ValidationResult MAP_FEATURE = new ValidationResult(false, Prompt.MAP_FEATURE);
    private static final ValidationResult MAP_ALL_STATES = new ValidationResult(false, Prompt.MAP_ALL_FEATURE_STATES);

    private final FeatureData originalFeature;
    private final Collection<FeatureTypeStateData> originalStates;

    private FeatureData mappedFeature;
    private final Map<FeatureTypeStateData, FeatureTypeStateData> mappedStates = new HashMap<>();

    /**
     * @param aFeature the feature to replace
     * @param aStates the states of it used by the scripts
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     */
    public FeatureCloneMapEditModel(FeatureData aFeature, Collection<FeatureTypeStateData> aStates,
            boolean aResetToEmpty) {
        super(aResetToEmpty);
        setValidChangeEnum(UpdateType.class);
        originalFeature = Objects.requireNonNull(aFeature);
        originalStates = Collections.unmodifiableCollection(new LinkedHashSet<>(aStates));
        reset();
    }

    @Override
    public FeatureData getOriginalFeature() {
        return originalFeature;
    }

    @Override
    public Collection<FeatureTypeStateData> getOriginalFeatureStates() {
        return originalStates;
    }

    @Override
    public FeatureData getMappedFeature() {
        return mappedFeature;
    }

    @Override
    public void setMappedFeature(FeatureData aFeature) {
        setMappedFeature(aFeature, true);
    }

    private void setMappedFeature(FeatureData aFeature, boolean aExternal) {
        if (!Objects.equals(mappedFeature, aFeature)) {
            mappedFeature = aFeature;
            fireModelChangedEvent(UpdateType.MAPPED_FEATURE_SELECTED, aExternal);
            // states of the previous feature no longer apply: match them by name in the new one
            for (FeatureTypeStateData state : originalStates) {
                setMappedFeatureState(state, findStateByName(aFeature, state.getName()), aExternal);
            }
        }
    }

    private static FeatureTypeStateData findStateByName(FeatureData aFeature, String aName) {
        if (aFeature != null) {
            for (FeatureTypeStateData candidate : aFeature.getTypeData().getStates()) {
                if (Objects.equals(candidate.getName(), aName)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    @Override
    public FeatureTypeStateData getMappedFeatureState(FeatureTypeStateData aOriginalState) {
        return mappedStates.get(aOriginalState);
    }

    @Override
    public void setMappedFeatureState(FeatureTypeStateData aOriginalState, FeatureTypeStateData aMappedState) {
        setMappedFeatureState(aOriginalState, aMappedState, true);
    }

    private void setMappedFeatureState(FeatureTypeStateData aOriginalState, FeatureTypeStateData aMappedState,
            boolean aExternal) {
        if (!originalStates.contains(aOriginalState)) {
            throw new IllegalArgumentException("Not a mappable state: " + aOriginalState);
        }
        if (!Objects.equals(mappedStates.get(aOriginalState), aMappedState)) {
            if (aMappedState == null) {
                mappedStates.remove(aOriginalState);
            } else {
                mappedStates.put(aOriginalState, aMappedState);
            }
            fireModelChangedEvent(UpdateType.MAPPED_FEATURE_STATE_SELECTED, aExternal);
        }
    }

    @Override
    public boolean containsUserData() {
        return !originalFeature.equals(mappedFeature)
                || originalStates.stream().anyMatch(s -> !s.equals(mappedStates.get(s)));
    }

    @Override
    protected void doReset() {
        setMappedFeature(isResetToEmpty() ? null : originalFeature, false);
        for (FeatureTypeStateData state : originalStates) {
            setMappedFeatureState(state, isResetToEmpty() ? null : state, false);
        }
    }

    @Override
    protected ValidationResult revalidate() {
        if (mappedFeature == null) {
            return MAP_FEATURE;
        }
        if (!mappedStates.keySet().containsAll(originalStates)) {
            return MAP_ALL_STATES;
        }
        return ValidationResult.OK;
    }
}
