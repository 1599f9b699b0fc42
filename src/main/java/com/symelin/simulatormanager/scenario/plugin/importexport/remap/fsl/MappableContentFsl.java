/*
 * Collects the references that triggers and actions make: each state-based sim property with the
 * states and train types it was used with, each referencing train with its properties and states,
 * and the vehicle indices used per train. The add methods are the only writers. Every one records
 * the train through a ScenarioTrainUsage, the state-based calls also update a SimPropertyUsage and
 * a state set, and the vehicle overloads add an index. Normal triggers and actions fill one group
 * of maps and FSL triggers fill a parallel group. The getters expose unmodifiable views, and
 * feature states, segment positions, elapsed times and viewpoints are always empty.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.common.document.train.TrainType;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.ISimPropertyUsage;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class MappableContentFsl implements IMappableContent {


    /**
     * Per state-based property, the role flags and train types from normal triggers and actions.
     * FSL triggers go into mappableSimPropertyFslUsage instead, so one property can have an entry
     * in both maps.
     */
    private Map<StateBasedSimProperty, SimPropertyUsage> mappableSimPropertyUsage =
            new HashMap<StateBasedSimProperty, SimPropertyUsage>();
    /**
     * Every state each property was referenced with by a normal trigger or action. Value-based
     * properties never land here.
     */
    private Map<StateBasedSimProperty, Set<SimPropertyState>> mappableSimPropertyStates =
            new HashMap<StateBasedSimProperty, Set<SimPropertyState>>();

    private Map<StateBasedSimProperty, SimPropertyUsage> mappableSimPropertyFslUsage =
            new HashMap<StateBasedSimProperty, SimPropertyUsage>();
    private Map<StateBasedSimProperty, Set<SimPropertyState>> mappableSimPropertyFslStates =
            new HashMap<StateBasedSimProperty, Set<SimPropertyState>>();

    /**
     * One usage per train that was added or referenced. A train enters here even from a
     * value-based call or from addScenarioTrain alone.
     */
    private Map<ScenarioTrain, ScenarioTrainUsage> mappableScenarioTrainUsage =
            new HashMap<ScenarioTrain, ScenarioTrainUsage>();
    /**
     * Vehicle indices per train, filled only by the overloads that take a vehicleIndex.
     */
    private Map<ScenarioTrain, Set<Integer>> mappableVehicles =
            new HashMap<ScenarioTrain, Set<Integer>>();


    public MappableContentFsl() {
        // nothing to do here
    }

    @Override
    public boolean hasMappableContent() {
        // mappableVehicles is not checked, but every call that adds a vehicle also records its
        // train, so a non-empty vehicle map always comes with a train entry here. Example: a
        // single addScenarioTrain call already makes this true.
        return !mappableSimPropertyStates.isEmpty() || !mappableSimPropertyFslStates.isEmpty()
                || !mappableScenarioTrainUsage.isEmpty();
    }

    @Override
    public Map<StateBasedSimProperty, Set<SimPropertyState>> getMappableSimPropertyStates() {
        return Collections.unmodifiableMap(mappableSimPropertyStates);
    }

    /**
     * Same underlying map as getMappableSimPropertyUsage2, typed to the interface. Usages from FSL
     * triggers are not in it.
     */
    @Override
    public Map<StateBasedSimProperty, ISimPropertyUsage> getMappableSimPropertyUsage() {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return Collections.unmodifiableMap(mappableSimPropertyUsage);
        // CHECKSTYLE:ON
    }

    /**
     * Keeps the concrete SimPropertyUsage value type, so callers get isFslTrigger without a cast.
     */
    public Map<StateBasedSimProperty, SimPropertyUsage> getMappableSimPropertyUsage2() {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return Collections.unmodifiableMap(mappableSimPropertyUsage);
        // CHECKSTYLE:ON
    }

    public Map<StateBasedSimProperty, Set<SimPropertyState>> getMappableSimPropertyFslStates() {
        return Collections.unmodifiableMap(mappableSimPropertyFslStates);
    }

    public Map<StateBasedSimProperty, SimPropertyUsage> getMappableSimPropertyFslUsage() {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return Collections.unmodifiableMap(mappableSimPropertyFslUsage);
        // CHECKSTYLE:ON
    }

    /**
     * No feature states, segment positions, elapsed times or viewpoints are tracked here, so this
     * getter and the three like it below return empty collections.
     */
    @Override
    public Map<FeatureData, Set<FeatureTypeStateData>> getMappableFeatureStates() {
        return Collections.emptyMap();
    }

    @Override
    public Set<com.symelin.eventscript.clone.ScenarioTrainScriptInfo> getMappableScenarioTrains() {
        return (Set<com.symelin.eventscript.clone.ScenarioTrainScriptInfo>)
                (Set) getMappableScenarioTrains2();
    }

    /**
     * Builds a new set on each call by turning every train usage into an info object. Each info
     * wraps that usage's live maps, so later add calls show through in an info already returned.
     */
    Set<ScenarioTrainScriptInfo> getMappableScenarioTrains2() {
        return Collections.unmodifiableSet(
                mappableScenarioTrainUsage
                        .values()
                        .stream()
                        .map(ScenarioTrainUsage::toInfo)
                        .collect(Collectors.toSet()));
    }

    @Override
    public Map<ScenarioTrain, Set<Integer>> getMappableVehicles() {
        return Collections.unmodifiableMap(mappableVehicles);
    }

    @Override
    public Set<SegmentPosition> getMappableSegmentPositions() {
        return Collections.emptySet();
    }

    public Set<Long> getMappableElapsedTimes() {
        return Collections.emptySet();
    }

    @Override
    public Set<ScenarioViewpoint> getMappableViewpoints() {
        return Collections.emptySet();
    }

    /**
     * Registers the train with empty property maps, so it is offered for mapping even when no
     * script element references one of its properties.
     */
    public void addScenarioTrain(
            ScenarioTrain scenarioTrain) {
        getUsage(scenarioTrain);
    }

    /**
     * The property usage is flagged as trigger and gets the train's type, the state joins the
     * property's state set, and the property/state pair is recorded under the train.
     */
    public void addSimPropertyStateTrigger(
            ScenarioTrain scenarioTrain,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getUsage(simProperty).setTrigger().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty, simPropertyState);
    }

    /**
     * Same as the overload above, and also records vehicleIndex under the train in
     * mappableVehicles.
     */
    public void addSimPropertyStateTrigger(
            ScenarioTrain scenarioTrain,
            int vehicleIndex,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getUsage(simProperty).setTrigger().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty, simPropertyState);
        addToMultiMap(mappableVehicles, scenarioTrain, vehicleIndex);
    }


    /**
     * Mirror of addSimPropertyStateTrigger for FSL triggers: it writes only the FSL usage map, the
     * FSL state map and the train's FSL property map, and leaves the normal maps untouched.
     */
    public void addSimPropertyStateFslTrigger(
            ScenarioTrain scenarioTrain,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getFslUsage(simProperty).setFslTrigger().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyFslStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimPropertyFsl(simProperty, simPropertyState);
    }

    public void addSimPropertyStateFslTrigger(
            ScenarioTrain scenarioTrain,
            int vehicleIndex,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getFslUsage(simProperty).setFslTrigger().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyFslStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimPropertyFsl(simProperty, simPropertyState);
        addToMultiMap(mappableVehicles, scenarioTrain, vehicleIndex);
    }


    /**
     * Value-based properties have no states to map, so only the train's property map gets the
     * property, with an empty state set. No usage or state entry is made for it.
     */
    public void addValueBasedSimPropertyTrigger(
            ScenarioTrain scenarioTrain,
            SimProperty simProperty) {
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty);
    }

    public void addValueBasedSimPropertyTrigger(
            ScenarioTrain scenarioTrain,
            int vehicleIndex,
            SimProperty simProperty) {
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty);
        addToMultiMap(mappableVehicles, scenarioTrain, vehicleIndex);
    }


    /**
     * FSL counterpart: the property goes into the train's FSL map with an empty state set.
     */
    public void addValueBasedSimPropertyFslTrigger(
            ScenarioTrain scenarioTrain,
            SimProperty simProperty) {
        getUsage(scenarioTrain).addRelatedSimPropertyFsl(simProperty);
    }

    public void addValueBasedSimPropertyFslTrigger(
            ScenarioTrain scenarioTrain,
            int vehicleIndex,
            SimProperty simProperty) {
        getUsage(scenarioTrain).addRelatedSimPropertyFsl(simProperty);
        addToMultiMap(mappableVehicles, scenarioTrain, vehicleIndex);
    }


    /**
     * Same bookkeeping as a state trigger, but the usage is flagged as action. A property used
     * both ways ends with both flags set on one shared usage object.
     */
    public void addSimPropertyStateAction(
            ScenarioTrain scenarioTrain,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getUsage(simProperty).setAction().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty, simPropertyState);
    }

    public void addSimPropertyStateAction(
            ScenarioTrain scenarioTrain,
            int vehicleIndex,
            StateBasedSimProperty simProperty,
            SimPropertyState simPropertyState) {
        getUsage(simProperty).setAction().addTrainUsage(scenarioTrain);
        addToMultiMap(
                mappableSimPropertyStates,
                simProperty,
                simPropertyState);
        getUsage(scenarioTrain).addRelatedSimProperty(simProperty, simPropertyState);
        addToMultiMap(mappableVehicles, scenarioTrain, vehicleIndex);
    }


    /**
     * Creates the key's set on first use. Adding a duplicate entry leaves the set as it was.
     */
    private static <K, T> void addToMultiMap(
            Map<K, Set<T>> multiMap, K key, T entry) {
        multiMap.computeIfAbsent(key, k -> new HashSet<>()).add(entry);
    }

    private SimPropertyUsage getUsage(StateBasedSimProperty aSimProperty) {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return mappableSimPropertyUsage.computeIfAbsent(aSimProperty, k -> new SimPropertyUsage());
        // CHECKSTYLE:ON
    }

    private SimPropertyUsage getFslUsage(StateBasedSimProperty aSimProperty) {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return mappableSimPropertyFslUsage.computeIfAbsent(aSimProperty, k -> new SimPropertyUsage());
        // CHECKSTYLE:ON
    }

    /**
     * The train itself is passed to the ScenarioTrainUsage constructor, which rejects null, so a
     * null train throws NullPointerException here.
     */
    private ScenarioTrainUsage getUsage(ScenarioTrain aScenarioTrain) {
        // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
        return mappableScenarioTrainUsage.computeIfAbsent(aScenarioTrain, ScenarioTrainUsage::new);
        // CHECKSTYLE:ON
    }


    /**
     * Per-property usage: which roles the property plays and which train types it was used with,
     * split by simulation kind. Instances are created only by the enclosing class, and the setters
     * return this so that calls chain.
     */
    public static final class SimPropertyUsage implements ISimPropertyUsage {
        private boolean trigger = false;
        private boolean action = false;
        private boolean fsltrigger = false;
        private Collection<Pair<TrainType, SimulationType>> trainTypes
                = new HashSet<Pair<TrainType, SimulationType>>();


        private SimPropertyUsage() {
            // nothing
        }

        private SimPropertyUsage setTrigger() {
            this.trigger = true;
            return this;
        }

        private SimPropertyUsage setAction() {
            this.action = true;
            return this;
        }

        private SimPropertyUsage setFslTrigger() {
            this.fsltrigger = true;
            return this;
        }

        /**
         * Folds the train into trainTypes by consist type and simulation kind. Example: a
         * simulated train of type T adds (T, SIMULATED), and a later automatic train of type T
         * finds that pair, removes it and adds (T, BOTH). The contains and remove checks match
         * only pairs that Pair treats as equal.
         */
        private ISimPropertyUsage addTrainUsage(ScenarioTrain aTrain) {
            TrainType type = aTrain.getConsist().getType();
            boolean simulated = aTrain.isSimulated();
            Pair<TrainType, SimulationType> simPair =
                    new Pair<TrainType, SimulationType>(type, SimulationType.SIMULATED);
            Pair<TrainType, SimulationType> autoPair =
                    new Pair<TrainType, SimulationType>(type, SimulationType.AUTOMATIC);
            Pair<TrainType, SimulationType> bothPair =
                    new Pair<TrainType, SimulationType>(type, SimulationType.BOTH);

            if (simulated && trainTypes.contains(autoPair)) {
                trainTypes.remove(autoPair);
                trainTypes.add(bothPair);

            } else if (!simulated && trainTypes.contains(simPair)) {
                trainTypes.remove(simPair);
                trainTypes.add(bothPair);

            } else {
                trainTypes.add(simulated ? simPair : autoPair);
            }

            return this;
        }

        @Override
        public boolean isTrigger() {
            return trigger;
        }

        @Override
        public boolean isAction() {
            return action;
        }

        public boolean isFslTrigger() {
            return fsltrigger;
        }

        @Override
        public Collection<Pair<TrainType, SimulationType>> getTrainTypeUsage() {
            // Returns a copy, so later addTrainUsage calls do not show up in a collection already
            // handed out.
            return Collections.unmodifiableCollection(new HashSet<Pair<TrainType, SimulationType>>(trainTypes));
        }


        @Override
        public String toString() {
            return MessageFormat
                    .format("{0} [trigger={1}, action={2}, trainTypes={3}]",
                            getClass().getSimpleName(),
                            trigger,
                            action,
                            trainTypes);
        }

    }


    /**
     * Per-train record of the referenced properties and their states, with normal and FSL
     * references in separate maps.
     */
    private static final class ScenarioTrainUsage {
        private final ScenarioTrain train;
        private final Map<SimProperty, Set<SimPropertyState>> properties =
                new HashMap<SimProperty, Set<SimPropertyState>>();
        private final Map<SimProperty, Set<SimPropertyState>> propertiesFsl =
                new HashMap<SimProperty, Set<SimPropertyState>>();
        private ScenarioTrainScriptInfo info;

        private ScenarioTrainUsage(ScenarioTrain aTrain) {
            train = Objects.requireNonNull(aTrain);
        }

        private ScenarioTrainUsage addRelatedSimProperty(SimProperty p) {
            computeIfAbsent(p);
            return this;
        }

        private ScenarioTrainUsage addRelatedSimProperty(SimProperty p, SimPropertyState s) {
            computeIfAbsent(p).add(s);
            return this;
        }

        /**
         * Every property insertion goes through here or through computeIfAbsentFsl, and each one
         * resets info. A property added without a state stays as a key with an empty set.
         */
        private Set<SimPropertyState> computeIfAbsent(SimProperty p) {
            info = null;
            // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
            return properties.computeIfAbsent(p, k -> new HashSet<>());
            // CHECKSTYLE:ON
        }

        private ScenarioTrainUsage addRelatedSimPropertyFsl(SimProperty p) {
            computeIfAbsentFsl(p);
            return this;
        }

        private ScenarioTrainUsage addRelatedSimPropertyFsl(SimProperty p, SimPropertyState s) {
            computeIfAbsentFsl(p).add(s);
            return this;
        }

        private Set<SimPropertyState> computeIfAbsentFsl(SimProperty p) {
            info = null;
            // CHECKSTYLE:OFF: Java 7 Lambda needs Type Inference
            return propertiesFsl.computeIfAbsent(p, k -> new HashSet<>());
            // CHECKSTYLE:ON
        }


        /**
         * Wraps the current maps in a new info on every call and stores it in info.
         */
        private ScenarioTrainScriptInfo toInfo() {
            info = new ScenarioTrainScriptInfo(train, properties, propertiesFsl);
            return info;
        }
    }
}
