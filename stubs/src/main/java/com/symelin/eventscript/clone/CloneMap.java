// Stand-in for the maker's com.symelin.eventscript library (CloneMap): how to name and re-target cloned scripts.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Objects;

/**
 * A {@link BulkEditMap} used by {@link ScriptletCloner}, with the pattern naming the clones:
 * a {@link MessageFormat} pattern whose argument {0} is the name of the original script.
 */
public class CloneMap extends BulkEditMap {

    private final String nameFormat;

    /**
     * A map that keeps everything, naming each clone "Copy of" its original.
     */
    public CloneMap() {
        super();
        nameFormat = EventScriptI18N.t("Copy of {0}");
    }

    /**
     * @param aNameFormat the pattern naming the clones, e.g. "{0}" to keep the names
     * @param aMappableContent the content the map was made for (may be null)
     * @param aSimPropertyMap simulator-wide sim properties
     * @param aSimPropertyStateMap states of simulator-wide sim properties
     * @param aFeatureMap features
     * @param aFeatureStateMap feature states
     * @param aScenarioTrainMap scenario trains
     * @param aTrainSimPropertyMap sim properties, by original train
     * @param aTrainSimPropertyStateMap sim property states, by original train
     * @param aVehicleMap vehicle indexes, by original train and index
     * @param aSegmentPositionMap track positions
     * @param aViewpointMap scenario viewpoints
     * @param aElapsedTimeMap elapsed times (milliseconds)
     */
    public CloneMap(String aNameFormat, IMappableContent aMappableContent,
            Map<StateBasedSimProperty, StateBasedSimProperty> aSimPropertyMap,
            Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> aSimPropertyStateMap,
            Map<FeatureData, FeatureData> aFeatureMap,
            Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> aFeatureStateMap,
            Map<ScenarioTrain, ScenarioTrain> aScenarioTrainMap,
            Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> aTrainSimPropertyMap,
            Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> aTrainSimPropertyStateMap,
            Map<Pair<ScenarioTrain, Integer>, Integer> aVehicleMap,
            Map<SegmentPosition, SegmentPosition> aSegmentPositionMap,
            Map<ScenarioViewpoint, ScenarioViewpoint> aViewpointMap,
            Map<Long, Long> aElapsedTimeMap) {
        super(aMappableContent, aSimPropertyMap, aSimPropertyStateMap, aFeatureMap, aFeatureStateMap, aScenarioTrainMap,
                aTrainSimPropertyMap, aTrainSimPropertyStateMap, aVehicleMap, aSegmentPositionMap, aViewpointMap,
                aElapsedTimeMap);
        nameFormat = Objects.requireNonNull(aNameFormat);
    }

    /**
     * @return the pattern naming the clones
     */
    public String getNameFormat() {
        return nameFormat;
    }

    /**
     * @param aOriginalName the name of an original script
     * @return the name of its clone (the original name if the pattern is not valid)
     */
    public String getMappedName(String aOriginalName) {
        try {
            return MessageFormat.format(nameFormat, aOriginalName);
        } catch (IllegalArgumentException e) {
            return aOriginalName;
        }
    }

    @Override
    public String toString() {
        return super.toString() + " named \"" + nameFormat + "\"";
    }
}
