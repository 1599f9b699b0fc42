/*
 * Translates scenario objects to their replacements: sim properties and their states, track
 * features and feature states, trains, vehicle indexes, segment positions, viewpoints and elapsed
 * times. Each lookup returns the stored replacement, or the original argument when the table has
 * no entry. Some tables are global and others are keyed first by an original train, so one
 * property can map differently per train. The full constructor copies the caller's maps into
 * read-only wrappers, then checks per-train property choices and vehicle indexes against the
 * selected trains, throwing IllegalArgumentException on the first mismatch.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.IBulkEditMap;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * All fields are final and wrapped read-only, so after construction an instance never changes and
 * lookups need no locking of their own.
 */
public final class BulkEditMapFsl
    implements IBulkEditMap
{
    /**
     * Global table for the one-argument property lookup; a property with no key here maps to
     * itself.
     */
    private final Map<StateBasedSimProperty, StateBasedSimProperty>                                    simPropertyMap;

    /**
     * Keyed by the (property, state) pair rather than the state alone, so the same state object
     * can map to different targets under different properties.
     */
    private final Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>                 simPropertyStateMap;

    /**
     * Separate global table read only by the Fsl-named property lookup, so its entries never
     * affect getMappedStateBasedSimProperty.
     */
    private final Map<StateBasedSimProperty, StateBasedSimProperty>                                    simPropertyFslMap;

    private final Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>                 simPropertyFslStateMap;

    private final Map<FeatureData, FeatureData>                                                        featureMap;

    private final Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData>                   featureStateMap;

    private final Map<ScenarioTrain, ScenarioTrain>                                                    scenarioTrainMap;

    /**
     * Outer key is the original train, matching the key of scenarioTrainMap; the inner map holds
     * that train's own property substitutions.
     */
    private final Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>>                scenarioTrainSimPropertyMap;

    private final Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> scenarioTrainSimPropertyStateMap;

    private final Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>>                scenarioTrainSimPropertyFslMap;

    private final Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> scenarioTrainSimPropertyFslStateMap;

    /**
     * Key pairs an original train with an original vehicle index; the value is an index into the
     * consist of the train that original maps to, checked in the constructor to lie in 0 to car
     * count minus one.
     */
    private final Map<Pair<ScenarioTrain, Integer>, Integer>                                           scenarioTrainVehicleMap;

    private final Map<SegmentPosition, SegmentPosition>                                                segmentPositionMap;

    private final Map<ScenarioViewpoint, ScenarioViewpoint>                                            scenarioViewpointMap;

    /**
     * Elapsed-time substitutions keyed by the original boxed value.
     */
    private final Map<Long, Long>                                                                      elapsedTimesMap;

    /**
     * With every table empty, each lookup returns its argument unchanged, so this instance acts as
     * an identity mapping.
     */
    public BulkEditMapFsl()
    {
        // Just instantiate the read-only empties.
        this.simPropertyMap = Collections.emptyMap();
        this.simPropertyStateMap = Collections.emptyMap();
        this.simPropertyFslMap = Collections.emptyMap();
        this.simPropertyFslStateMap = Collections.emptyMap();
        this.featureMap = Collections.emptyMap();
        this.featureStateMap = Collections.emptyMap();
        this.segmentPositionMap = Collections.emptyMap();
        this.scenarioViewpointMap = Collections.emptyMap();
        this.elapsedTimesMap = Collections.emptyMap();
        this.scenarioTrainMap = Collections.emptyMap();
        this.scenarioTrainVehicleMap = Collections.emptyMap();
        this.scenarioTrainSimPropertyMap = Collections.emptyMap();
        this.scenarioTrainSimPropertyStateMap = Collections.emptyMap();
        this.scenarioTrainSimPropertyFslMap = Collections.emptyMap();
        this.scenarioTrainSimPropertyFslStateMap = Collections.emptyMap();
    }

    public BulkEditMapFsl(
        MappableContentFsl aMappableContent,
        Map<StateBasedSimProperty, StateBasedSimProperty> aSimPropertyMap,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> aSimPropertyStateMap,
        Map<StateBasedSimProperty, StateBasedSimProperty> aSimPropertyFslMap,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> aSimPropertyFslStateMap,
        Map<FeatureData, FeatureData> aFeatureMap,
        Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> aFeatureStateMap,
        Map<ScenarioTrain, ScenarioTrain> aTrainMap,
        Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> aTrainSimPropertyMap,
        Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> aTrainSimPropertyStateMap,
        Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> aTrainSimPropertyFslMap,
        Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> aTrainSimPropertyFslStateMap,
        Map<Pair<ScenarioTrain, Integer>, Integer> aTrainVehicleMap,
        Map<SegmentPosition, SegmentPosition> aSegmentPositionMap,
        Map<ScenarioViewpoint, ScenarioViewpoint> aScenarioViewpointMap,
        Map<Long, Long> aElapsedTimesMap)
    {
        // Defensive copy/read-only wrappers.
        this.simPropertyMap = Collections.unmodifiableMap(new HashMap<>(aSimPropertyMap));
        this.simPropertyStateMap = Collections.unmodifiableMap(new HashMap<>(aSimPropertyStateMap));
        this.simPropertyFslMap = Collections.unmodifiableMap(new HashMap<>(aSimPropertyFslMap));
        this.simPropertyFslStateMap = Collections.unmodifiableMap(new HashMap<>(aSimPropertyFslStateMap));
        this.featureMap = Collections.unmodifiableMap(new HashMap<>(aFeatureMap));
        this.featureStateMap = Collections.unmodifiableMap(new HashMap<>(aFeatureStateMap));
        this.segmentPositionMap = Collections.unmodifiableMap(new HashMap<>(aSegmentPositionMap));
        this.scenarioViewpointMap = Collections.unmodifiableMap(
            new HashMap<>(aScenarioViewpointMap));
        this.elapsedTimesMap = Collections.unmodifiableMap(new HashMap<>(aElapsedTimesMap));
        this.scenarioTrainMap = Collections.unmodifiableMap(new HashMap<>(aTrainMap));
        this.scenarioTrainVehicleMap = Collections.unmodifiableMap(new HashMap<>(aTrainVehicleMap));
        // Only the outer map is copied here; the per-train inner maps are the same objects the
        // caller passed, so the caller's later changes to them remain visible.
        this.scenarioTrainSimPropertyMap = Collections.unmodifiableMap(
            new HashMap<>(aTrainSimPropertyMap));
        this.scenarioTrainSimPropertyStateMap = Collections.unmodifiableMap(
            new HashMap<>(aTrainSimPropertyStateMap));
        this.scenarioTrainSimPropertyFslMap = Collections.unmodifiableMap(
            new HashMap<>(aTrainSimPropertyFslMap));
        this.scenarioTrainSimPropertyFslStateMap = Collections.unmodifiableMap(
            new HashMap<>(aTrainSimPropertyFslStateMap));

        // All SimProperty mappings must be compatible with the selected ScenarioTrain.
        for (Entry<ScenarioTrain, ScenarioTrain> outerEntry : this.scenarioTrainMap.entrySet())
        {
            // The original train is the key into the per-train property tables, while the selected
            // train is what those properties must be valid for.
            ScenarioTrain originalTrain = outerEntry.getKey();
            ScenarioTrain selectedScenarioTrain = outerEntry.getValue();

            // Check vanilla sim properties
            for (Entry<StateBasedSimProperty, StateBasedSimProperty> propertyEntry : this.scenarioTrainSimPropertyMap.getOrDefault(
                originalTrain, Collections.emptyMap()).entrySet())
            {
                StateBasedSimProperty originalSimProperty = propertyEntry.getKey();
                // A null replacement means the original property is kept, and that original is
                // then checked against the new train. For example, with entry (P to null) under
                // train A and A mapped to B, the check is P.trainIsValid(B).
                StateBasedSimProperty selectedSimProperty = propertyEntry.getValue() == null ? originalSimProperty
                    : propertyEntry.getValue();

                // The loop stops at the first incompatible property, so the message names only
                // that one even if several fail.
                if (!selectedSimProperty.trainIsValid(selectedScenarioTrain))
                {
                    throw new IllegalArgumentException(String.format(
                        "Sim Property %s cannot be used with Scenario Train %s",
                        selectedSimProperty.getDisplayName(), selectedScenarioTrain.getName()));
                }
            }

            // Check FSL sim properties
            for (Entry<StateBasedSimProperty, StateBasedSimProperty> propertyEntry : this.scenarioTrainSimPropertyFslMap.getOrDefault(
                originalTrain, Collections.emptyMap()).entrySet())
            {
                // Same rule as the plain properties above, applied to the Fsl per-train table;
                // per-train tables of trains that are not keys of scenarioTrainMap are never
                // checked.
                StateBasedSimProperty originalSimProperty = propertyEntry.getKey();
                StateBasedSimProperty selectedSimProperty = propertyEntry.getValue() == null ? originalSimProperty
                    : propertyEntry.getValue();

                if (!selectedSimProperty.trainIsValid(selectedScenarioTrain))
                {
                    throw new IllegalArgumentException(String.format(
                        "Sim Property %s cannot be used with Scenario Train %s",
                        selectedSimProperty.getDisplayName(), selectedScenarioTrain.getName()));
                }
            }
        }

        // Vehicle indexes may not be out of range for the selected train
        for (Entry<Pair<ScenarioTrain, Integer>, Integer> vehicleEntry : this.scenarioTrainVehicleMap.entrySet())
        {
            Pair<ScenarioTrain, Integer> originalVehiclePair = vehicleEntry.getKey();
            // The pair's train is looked up in scenarioTrainMap, so every train in the vehicle map
            // must also be a key there; otherwise get returns null and the getConsist call throws
            // NullPointerException.
            ScenarioTrain mappedScenarioTrain = this.scenarioTrainMap.get(
                originalVehiclePair.getFirst());

            Integer vehicleIndex = vehicleEntry.getValue();

            // Indexes are zero-based. A selected train with 4 cars accepts 0 to 3, and a value of
            // 4 is rejected here.
            if (vehicleIndex >= mappedScenarioTrain.getConsist().getCarCount())
            {
                throw new IllegalArgumentException(String.format(
                    "Supplied vehicle index of %s is too large for the number of cars on the selected train (%s).",
                    vehicleIndex, mappedScenarioTrain.getConsist().getCarCount()));
            }

            // A null index value is not caught by these checks; it fails when unboxed in the
            // comparison above.
            if (vehicleIndex < 0)
            {
                throw new IllegalArgumentException("Vehicle indexes must be >= 0.");
            }
        }
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimProperty(StateBasedSimProperty aOriginal)
    {
        // Uses only the global table; per-train substitutions are reached through the two-argument
        // overload.
        return this.simPropertyMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(
        StateBasedSimProperty aOriginalProperty,
        SimPropertyState aOriginalState)
    {
        // A new Pair is built per call, so the match depends on Pair equality and hashing over
        // both members, exactly as the keys were stored.
        return this.simPropertyStateMap.getOrDefault(
            Pair.of(aOriginalProperty, aOriginalState), aOriginalState);
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimPropertyFsl(StateBasedSimProperty aOriginal)
    {
        return this.simPropertyFslMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyFslState(
        StateBasedSimProperty aOriginalProperty,
        SimPropertyState aOriginalState)
    {
        // Fsl counterpart of the state lookup, reading its own table; an unmatched pair returns
        // the original state.
        return this.simPropertyFslStateMap.getOrDefault(
            Pair.of(aOriginalProperty, aOriginalState), aOriginalState);
    }

    @Override
    public FeatureData getMappedFeature(FeatureData aOriginal)
    {
        // Feature lookups share no data with the property tables.
        return this.featureMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public FeatureTypeStateData getMappedFeatureState(
        FeatureData aOriginalFeature,
        FeatureTypeStateData aOriginalState)
    {
        // Keyed by both feature and state, so a state shared by two features can map differently
        // for each.
        return this.featureStateMap.getOrDefault(
            Pair.of(aOriginalFeature, aOriginalState),
            aOriginalState);
    }

    @Override
    public ScenarioTrain getMappedScenarioTrain(ScenarioTrain aOriginal)
    {
        // An unmapped train returns itself, which also makes it the key used by the per-train
        // tables.
        return this.scenarioTrainMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public Integer getMappedVehicleIndex(ScenarioTrain aOriginalScenarioTrain, Integer aOriginal)
    {
        // The key uses the original train and original index, not the mapped train, matching how
        // the constructor validated these entries.
        return this.scenarioTrainVehicleMap
            .getOrDefault(Pair.of(aOriginalScenarioTrain, aOriginal), aOriginal);
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimProperty(
        ScenarioTrain aScenarioTrain,
        StateBasedSimProperty aOriginal)
    {
        // Two-level lookup: a train with no inner table falls back to an empty map, so the result
        // is the original property. A train with a table that lacks this property also returns the
        // original.
        return this.scenarioTrainSimPropertyMap.getOrDefault(aScenarioTrain, Collections.emptyMap())
            .getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public StateBasedSimProperty getMappedStateBasedSimPropertyFsl(
        ScenarioTrain aScenarioTrain,
        StateBasedSimProperty aOriginal)
    {
        // Same two-level fallback as the plain per-train lookup, over the Fsl table.
        return this.scenarioTrainSimPropertyFslMap
            .getOrDefault(aScenarioTrain, Collections.emptyMap()).getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(
        ScenarioTrain aScenarioTrain,
        StateBasedSimProperty aOriginalProperty,
        SimPropertyState aOriginalState)
    {
        // Keyed by train, then by the (property, state) pair; a miss at either level returns the
        // original state.
        return this.scenarioTrainSimPropertyStateMap
            .getOrDefault(aScenarioTrain, Collections.emptyMap())
            .getOrDefault(Pair.of(aOriginalProperty, aOriginalState), aOriginalState);
    }

    @Override
    public SimPropertyState getMappedSimPropertyFslState(
        ScenarioTrain aScenarioTrain,
        StateBasedSimProperty aOriginalProperty,
        SimPropertyState aOriginalState)
    {
        // Fsl counterpart of the per-train state lookup, with the same miss-returns-original rule
        // at both levels.
        return this.scenarioTrainSimPropertyFslStateMap
            .getOrDefault(aScenarioTrain, Collections.emptyMap())
            .getOrDefault(Pair.of(aOriginalProperty, aOriginalState), aOriginalState);
    }

    @Override
    public SegmentPosition getMappedSegmentPosition(SegmentPosition aOriginal)
    {
        // Segment positions match by their own equality; an unknown position returns itself.
        return this.segmentPositionMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public ScenarioViewpoint getMappedViewpoint(ScenarioViewpoint aOriginal)
    {
        // Viewpoint lookup follows the same return-the-original rule.
        return this.scenarioViewpointMap.getOrDefault(aOriginal, aOriginal);
    }

    @Override
    public long getMappedElapsedTime(Long aOriginal)
    {
        // The boxed result is unboxed to long, so a null argument with no null key in the table
        // yields null and throws NullPointerException.
        return this.elapsedTimesMap.getOrDefault(aOriginal, aOriginal);
    }
}
