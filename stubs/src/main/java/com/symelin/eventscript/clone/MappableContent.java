// Stand-in for the maker's com.symelin.eventscript library (MappableContent): what a set of scripts refers to.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.common.document.train.TrainType;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.action.IActionVisitor;
import com.symelin.eventscript.document.action.PlayMultimediaAction;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetDisplayChannelCarCameraAction;
import com.symelin.eventscript.document.action.SetDisplayChannelViewpointAction;
import com.symelin.eventscript.document.action.SetFeatureStateAction;
import com.symelin.eventscript.document.action.SetSimPropertyAction;
import com.symelin.eventscript.document.action.SetSimPropertyTrainAction;
import com.symelin.eventscript.document.action.SetSimPropertyVehicleAction;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.condition.IConditionVisitor;
import com.symelin.eventscript.document.condition.SimPropertyStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleValueRangeCondition;
import com.symelin.eventscript.document.condition.SimulatedTimeCondition;
import com.symelin.eventscript.document.condition.TrainPositionCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.ISignalVisitor;
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.foundation.Callback;
import com.symelin.foundation.functional.Pair;
import com.symelin.foundation.visitor.VisitorUtils;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The things a collection of scripts refers to, found by visiting every signal, condition and action.
 */
public final class MappableContent implements IMappableContent {

    private final Map<StateBasedSimProperty, Set<SimPropertyState>> simPropertyStates = new LinkedHashMap<>();

    private final Map<StateBasedSimProperty, Usage> simPropertyUsage = new LinkedHashMap<>();

    private final Map<FeatureData, Set<FeatureTypeStateData>> featureStates = new LinkedHashMap<>();

    private final Map<ScenarioTrain, Map<SimProperty, Set<SimPropertyState>>> trainProperties = new LinkedHashMap<>();

    private final Map<ScenarioTrain, Set<Integer>> vehicles = new LinkedHashMap<>();

    private final Set<SegmentPosition> segmentPositions = new LinkedHashSet<>();

    private final Set<Long> elapsedTimes = new LinkedHashSet<>();

    private final Set<ScenarioViewpoint> viewpoints = new LinkedHashSet<>();

    /**
     * @param aScriptlets the scripts to inspect
     */
    public MappableContent(Collection<Scriptlet> aScriptlets) {
        Finder finder = new Finder();
        for (Scriptlet s : aScriptlets) {
            try {
                for (Signal signal : s.getSignals()) {
                    VisitorUtils.visit(signal, finder);
                }
                for (Action action : s.getActions()) {
                    VisitorUtils.visit(action, finder);
                }
            } catch (VisitorUtils.VisitationException e) {
                throw new IllegalStateException("Could not inspect script " + s, e);
            }
        }
    }

    @Override
    public boolean hasMappableContent() {
        return !simPropertyStates.isEmpty() || !featureStates.isEmpty() || !trainProperties.isEmpty()
                || !segmentPositions.isEmpty() || !elapsedTimes.isEmpty() || !viewpoints.isEmpty();
    }

    @Override
    public Map<StateBasedSimProperty, Set<SimPropertyState>> getMappableSimPropertyStates() {
        return Collections.unmodifiableMap(simPropertyStates);
    }

    @Override
    public Map<StateBasedSimProperty, ISimPropertyUsage> getMappableSimPropertyUsage() {
        return Collections.unmodifiableMap(simPropertyUsage);
    }

    @Override
    public Map<FeatureData, Set<FeatureTypeStateData>> getMappableFeatureStates() {
        return Collections.unmodifiableMap(featureStates);
    }

    @Override
    public Set<ScenarioTrainScriptInfo> getMappableScenarioTrains() {
        Set<ScenarioTrainScriptInfo> infos = new LinkedHashSet<>();
        trainProperties.forEach((train, properties) -> infos.add(new ScenarioTrainScriptInfo(train, properties)));
        return Collections.unmodifiableSet(infos);
    }

    @Override
    public Map<ScenarioTrain, Set<Integer>> getMappableVehicles() {
        return Collections.unmodifiableMap(vehicles);
    }

    @Override
    public Set<SegmentPosition> getMappableSegmentPositions() {
        return Collections.unmodifiableSet(segmentPositions);
    }

    @Override
    public Set<Long> getMappableElapsedTimes() {
        return Collections.unmodifiableSet(elapsedTimes);
    }

    @Override
    public Set<ScenarioViewpoint> getMappableViewpoints() {
        return Collections.unmodifiableSet(viewpoints);
    }

    private static <K, T> Set<T> multi(Map<K, Set<T>> aMap, K aKey) {
        return aMap.computeIfAbsent(aKey, k -> new LinkedHashSet<>());
    }

    private Map<SimProperty, Set<SimPropertyState>> train(ScenarioTrain aTrain) {
        return trainProperties.computeIfAbsent(aTrain, k -> new LinkedHashMap<>());
    }

    private void vehicle(ScenarioTrain aTrain, int aIndex) {
        train(aTrain);
        multi(vehicles, aTrain).add(aIndex);
    }

    private void trainProperty(ScenarioTrain aTrain, SimProperty aProperty) {
        multi(train(aTrain), aProperty);
    }

    private void state(ScenarioTrain aTrain, StateBasedSimProperty aProperty, SimPropertyState aState, boolean aTrigger) {
        multi(simPropertyStates, aProperty).add(aState);
        Usage usage = simPropertyUsage.computeIfAbsent(aProperty, k -> new Usage());
        if (aTrigger) {
            usage.trigger = true;
        } else {
            usage.action = true;
        }
        if (aTrain != null) {
            usage.addTrain(aTrain);
            multi(train(aTrain), aProperty).add(aState);
        }
    }

    /** How one sim property is used. */
    private static final class Usage implements ISimPropertyUsage {

        private boolean trigger;

        private boolean action;

        private final Map<TrainType, SimulationType> trainTypes = new LinkedHashMap<>();

        private void addTrain(ScenarioTrain aTrain) {
            SimulationType type = aTrain.isSimulated() ? SimulationType.SIMULATED : SimulationType.AUTOMATIC;
            trainTypes.merge(aTrain.getConsist().getType(), type, (a, b) -> a == b ? a : SimulationType.BOTH);
        }

        @Override
        public boolean isTrigger() {
            return trigger;
        }

        @Override
        public boolean isAction() {
            return action;
        }

        @Override
        public Collection<Pair<TrainType, SimulationType>> getTrainTypeUsage() {
            List<Pair<TrainType, SimulationType>> usage = new ArrayList<>();
            trainTypes.forEach((k, v) -> usage.add(Pair.of(k, v)));
            return Collections.unmodifiableList(usage);
        }

        @Override
        public String toString() {
            return "Usage [trigger=" + trigger + ", action=" + action + ", trainTypes=" + trainTypes + "]";
        }
    }

    /** Records what each signal, condition and action refers to. */
    private final class Finder implements ISignalVisitor, IConditionVisitor, IActionVisitor {

        @Callback
        public void visit(ConditionSignal aSignal) throws VisitorUtils.VisitationException {
            VisitorUtils.visit(aSignal.getCondition(), this);
        }

        @Callback
        public void visit(LogicGate aSignal) {
            // its inputs are signals of the script too
        }

        @Callback
        public void visit(ElapsedTimeCondition aCondition) {
            elapsedTimes.add(aCondition.getElapsedTime());
        }

        @Callback
        public void visit(SimulatedTimeCondition aCondition) {
            // nothing to map
        }

        @Callback
        public void visit(FeatureStateCondition aCondition) {
            multi(featureStates, aCondition.getFeature()).add(aCondition.getFeatureState());
        }

        @Callback
        public void visit(TrainPositionCondition aCondition) {
            train(aCondition.getScenarioTrain());
            segmentPositions.add(aCondition.getSegmentPosition());
        }

        @Callback
        public void visit(SimPropertyStateCondition aCondition) {
            state(null, aCondition.getSimProperty(), aCondition.getSimPropertyState(), true);
        }

        @Callback
        public void visit(SimPropertyTrainStateCondition aCondition) {
            state(aCondition.getScenarioTrain(), aCondition.getSimProperty(), aCondition.getSimPropertyState(), true);
        }

        @Callback
        public void visit(SimPropertyVehicleStateCondition aCondition) {
            state(aCondition.getScenarioTrain(), aCondition.getSimProperty(), aCondition.getSimPropertyState(), true);
            vehicle(aCondition.getScenarioTrain(), aCondition.getVehicleIndex());
        }

        @Callback
        public void visit(SimPropertyValueRangeCondition aCondition) {
            // value ranges are not mapped
        }

        @Callback
        public void visit(SimPropertyTrainValueRangeCondition aCondition) {
            trainProperty(aCondition.getScenarioTrain(), aCondition.getSimProperty());
        }

        @Callback
        public void visit(SimPropertyVehicleValueRangeCondition aCondition) {
            trainProperty(aCondition.getScenarioTrain(), aCondition.getSimProperty());
            vehicle(aCondition.getScenarioTrain(), aCondition.getVehicleIndex());
        }

        @Callback
        public void visit(PlayMultimediaAction aAction) {
            // nothing to map
        }

        @Callback
        public void visit(PromptUserAction aAction) {
            // nothing to map
        }

        @Callback
        public void visit(SetDisplayChannelCarCameraAction aAction) {
            vehicle(aAction.getScenarioTrain(), aAction.getViewpoint().getVehicleIndex());
        }

        @Callback
        public void visit(SetDisplayChannelViewpointAction aAction) {
            viewpoints.add(aAction.getViewpoint());
        }

        @Callback
        public void visit(SetFeatureStateAction aAction) {
            multi(featureStates, aAction.getFeature()).add(aAction.getFeatureState());
        }

        @Callback
        public void visit(SetSimPropertyAction aAction) {
            state(null, aAction.getSimProperty(), aAction.getSimPropertyState(), false);
        }

        @Callback
        public void visit(SetSimPropertyTrainAction aAction) {
            state(aAction.getScenarioTrain(), aAction.getSimProperty(), aAction.getSimPropertyState(), false);
        }

        @Callback
        public void visit(SetSimPropertyVehicleAction aAction) {
            state(aAction.getScenarioTrain(), aAction.getSimProperty(), aAction.getSimPropertyState(), false);
            vehicle(aAction.getScenarioTrain(), aAction.getVehicleIndex());
        }
    }
}
