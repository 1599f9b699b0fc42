// Stand-in for the maker's com.symelin.eventscript library (BulkEditMap): the replacements chosen for what scripts refer to.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An {@link IBulkEditMap} over read-only copies of maps from originals to replacements. A missing
 * or null replacement means "keep the original". The sim properties of a train are looked up in the
 * map of that train first, then in the simulator-wide map. Feature state link properties are mapped
 * like the others.
 */
public class BulkEditMap implements IBulkEditMap {

    private final Map<StateBasedSimProperty, StateBasedSimProperty> simPropertyMap;

    private final Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> simPropertyStateMap;

    private final Map<FeatureData, FeatureData> featureMap;

    private final Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> featureStateMap;

    private final Map<ScenarioTrain, ScenarioTrain> scenarioTrainMap;

    private final Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> trainSimPropertyMap;

    private final Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> trainSimPropertyStateMap;

    private final Map<Pair<ScenarioTrain, Integer>, Integer> vehicleMap;

    private final Map<SegmentPosition, SegmentPosition> segmentPositionMap;

    private final Map<ScenarioViewpoint, ScenarioViewpoint> viewpointMap;

    private final Map<Long, Long> elapsedTimeMap;

    /**
     * A map that keeps everything as it is.
     */
    public BulkEditMap() {
        this(null, Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap(),
                Collections.emptyMap(), Collections.emptyMap(), Collections.emptyMap());
    }

    /**
     * @param aMappableContent the content the map was made for (may be null; the maps say everything)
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
     * @throws IllegalArgumentException if a train property is not valid for the replacement train,
     *         or a vehicle index is out of the replacement train
     */
    public BulkEditMap(IMappableContent aMappableContent,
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
        simPropertyMap = copy(aSimPropertyMap);
        simPropertyStateMap = copy(aSimPropertyStateMap);
        featureMap = copy(aFeatureMap);
        featureStateMap = copy(aFeatureStateMap);
        scenarioTrainMap = copy(aScenarioTrainMap);
        Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> tsp = new HashMap<>();
        aTrainSimPropertyMap.forEach((k, v) -> tsp.put(k, copy(v)));
        trainSimPropertyMap = Collections.unmodifiableMap(tsp);
        Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> tsps = new HashMap<>();
        aTrainSimPropertyStateMap.forEach((k, v) -> tsps.put(k, copy(v)));
        trainSimPropertyStateMap = Collections.unmodifiableMap(tsps);
        vehicleMap = copy(aVehicleMap);
        segmentPositionMap = copy(aSegmentPositionMap);
        viewpointMap = copy(aViewpointMap);
        elapsedTimeMap = copy(aElapsedTimeMap);
        validate();
    }

    private static <K, V> Map<K, V> copy(Map<K, V> aMap) {
        return Collections.unmodifiableMap(new HashMap<>(aMap));
    }

    // The sim properties of a train must suit its replacement, its vehicles must exist in it.
    private void validate() {
        for (Map.Entry<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> e : trainSimPropertyMap.entrySet()) {
            ScenarioTrain selected = getMappedScenarioTrain(e.getKey());
            for (StateBasedSimProperty original : e.getValue().keySet()) {
                StateBasedSimProperty property = getMappedStateBasedSimProperty(e.getKey(), original);
                if (!property.trainIsValid(selected)) {
                    throw new IllegalArgumentException(String.format("Sim Property %s cannot be used with Scenario Train %s",
                            property.getDisplayName(), selected.getName()));
                }
            }
        }
        for (Map.Entry<Pair<ScenarioTrain, Integer>, Integer> e : vehicleMap.entrySet()) {
            Integer index = e.getValue();
            if (index == null) {
                continue;
            }
            ScenarioTrain selected = getMappedScenarioTrain(e.getKey().getFirst());
            if (index < 0) {
                throw new IllegalArgumentException("Vehicle indexes must be >= 0.");
            }
            if (index >= selected.getConsist().getCarCount()) {
                throw new IllegalArgumentException(String.format(
                        "Supplied vehicle index of %s is too large for the number of cars on the selected train (%s).",
                        index, selected.getConsist().getCarCount()));
            }
        }
    }

    // The replacement of a key, the original if there is none.
    private static <K, V extends K> K lookup(Map<? extends K, V> aMap, K aOriginal) {
        V mapped = aMap.get(aOriginal);
        return mapped == null ? aOriginal : mapped;
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimProperty(StateBasedSimProperty aOriginal) {
        return lookup(simPropertyMap, aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(StateBasedSimProperty aOriginalProperty, SimPropertyState aOriginalState) {
        SimPropertyState mapped = simPropertyStateMap.get(Pair.of(aOriginalProperty, aOriginalState));
        return mapped == null ? aOriginalState : mapped;
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimPropertyFsl(StateBasedSimProperty aOriginal) {
        return getMappedStateBasedSimProperty(aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyFslState(StateBasedSimProperty aOriginalProperty, SimPropertyState aOriginalState) {
        return getMappedSimPropertyState(aOriginalProperty, aOriginalState);
    }

    @Override
    public FeatureData getMappedFeature(FeatureData aOriginal) {
        return lookup(featureMap, aOriginal);
    }

    @Override
    public FeatureTypeStateData getMappedFeatureState(FeatureData aOriginalFeature, FeatureTypeStateData aOriginalState) {
        FeatureTypeStateData mapped = featureStateMap.get(Pair.of(aOriginalFeature, aOriginalState));
        return mapped == null ? aOriginalState : mapped;
    }

    @Override
    public ScenarioTrain getMappedScenarioTrain(ScenarioTrain aOriginal) {
        return lookup(scenarioTrainMap, aOriginal);
    }

    @Override
    public Integer getMappedVehicleIndex(ScenarioTrain aOriginalScenarioTrain, Integer aOriginal) {
        Integer mapped = vehicleMap.get(Pair.of(aOriginalScenarioTrain, aOriginal));
        return mapped == null ? aOriginal : mapped;
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimProperty(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginal) {
        StateBasedSimProperty mapped = trainSimPropertyMap.getOrDefault(aScenarioTrain, Collections.emptyMap()).get(aOriginal);
        return mapped == null ? getMappedStateBasedSimProperty(aOriginal) : mapped;
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimPropertyFsl(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginal) {
        return getMappedStateBasedSimProperty(aScenarioTrain, aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginalProperty,
            SimPropertyState aOriginalState) {
        SimPropertyState mapped = trainSimPropertyStateMap.getOrDefault(aScenarioTrain, Collections.emptyMap())
                .get(Pair.of(aOriginalProperty, aOriginalState));
        return mapped == null ? getMappedSimPropertyState(aOriginalProperty, aOriginalState) : mapped;
    }

    @Override
    public SimPropertyState getMappedSimPropertyFslState(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginalProperty,
            SimPropertyState aOriginalState) {
        return getMappedSimPropertyState(aScenarioTrain, aOriginalProperty, aOriginalState);
    }

    @Override
    public SegmentPosition getMappedSegmentPosition(SegmentPosition aOriginal) {
        return lookup(segmentPositionMap, aOriginal);
    }

    @Override
    public ScenarioViewpoint getMappedViewpoint(ScenarioViewpoint aOriginal) {
        return lookup(viewpointMap, aOriginal);
    }

    @Override
    public long getMappedElapsedTime(Long aOriginal) {
        Long mapped = elapsedTimeMap.get(aOriginal);
        return mapped == null ? Objects.requireNonNull(aOriginal) : mapped;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" [");
        append(sb, "simProperties", simPropertyMap);
        append(sb, "simPropertyStates", simPropertyStateMap);
        append(sb, "features", featureMap);
        append(sb, "featureStates", featureStateMap);
        append(sb, "scenarioTrains", scenarioTrainMap);
        append(sb, "trainSimProperties", trainSimPropertyMap);
        append(sb, "trainSimPropertyStates", trainSimPropertyStateMap);
        append(sb, "vehicles", vehicleMap);
        append(sb, "segmentPositions", segmentPositionMap);
        append(sb, "viewpoints", viewpointMap);
        append(sb, "elapsedTimes", elapsedTimeMap);
        return sb.append(']').toString();
    }

    // Lists the entries that replace something.
    private static void append(StringBuilder sb, String aName, Map<?, ?> aMap) {
        StringBuilder entries = new StringBuilder();
        for (Map.Entry<?, ?> e : aMap.entrySet()) {
            if (e.getValue() != null && !e.getValue().equals(e.getKey())
                    && !(e.getValue() instanceof Map && ((Map<?, ?>) e.getValue()).isEmpty())) {
                entries.append(entries.length() == 0 ? "" : ", ").append(e.getKey()).append("->").append(e.getValue());
            }
        }
        if (entries.length() > 0) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : "; ").append(aName).append(": ").append(entries);
        }
    }
}
