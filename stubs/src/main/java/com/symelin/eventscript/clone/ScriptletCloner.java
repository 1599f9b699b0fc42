// Stand-in for the maker's com.symelin.eventscript library (ScriptletCloner): copies scripts, re-targeted through a clone map.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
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
import com.symelin.eventscript.document.condition.Condition;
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
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.foundation.Callback;
import com.symelin.foundation.visitor.VisitorUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Makes copies of scripts: the copy is named through the clone map, and every scenario train,
 * vehicle, sim property and state, feature and state, track position, viewpoint and elapsed time
 * it refers to is replaced by its mapping.
 */
public final class ScriptletCloner {

    private ScriptletCloner() {
    }

    /**
     * @param aOriginal the script to copy
     * @param aMap the replacements (a {@code new CloneMap()} keeps everything)
     * @return the copy
     */
    public static Scriptlet clone(Scriptlet aOriginal, CloneMap aMap) {
        Objects.requireNonNull(aMap);
        Map<Signal, Signal> copies = new IdentityHashMap<>();
        List<Signal> signals = new ArrayList<>();
        Remapper remapper = new Remapper(aMap);
        // Gate inputs come before their gates, so they are already copied when a gate is.
        for (Signal s : aOriginal.getSignals()) {
            Signal copy;
            List<Action> actions = new ArrayList<>();
            for (Action a : s.getActions()) {
                actions.add((Action) remapper.remap(a));
            }
            if (s instanceof ConditionSignal) {
                copy = new ConditionSignal((Condition) remapper.remap(((ConditionSignal) s).getCondition()), actions);
            } else {
                LogicGate gate = (LogicGate) s;
                List<Signal> inputs = new ArrayList<>();
                for (Signal input : gate.getInputSignals()) {
                    inputs.add(copies.get(input));
                }
                copy = new LogicGate(gate.getType(), inputs, actions);
            }
            copies.put(s, copy);
            signals.add(copy);
        }
        return new Scriptlet(aMap.getMappedName(aOriginal.getName()), signals);
    }

    /** Makes the re-targeted copy of a condition or action. */
    private static final class Remapper implements IConditionVisitor, IActionVisitor {

        private final CloneMap map;

        private Object result;

        private Remapper(CloneMap aMap) {
            map = aMap;
        }

        private Object remap(Object aElement) {
            try {
                result = null;
                VisitorUtils.visit(aElement, this);
                return Objects.requireNonNull(result);
            } catch (VisitorUtils.VisitationException e) {
                throw new IllegalStateException("Could not clone " + aElement, e);
            }
        }

        private ScenarioTrain train(ScenarioTrain aTrain) {
            return map.getMappedScenarioTrain(aTrain);
        }

        private int vehicle(ScenarioTrain aTrain, int aIndex) {
            return map.getMappedVehicleIndex(aTrain, aIndex);
        }

        private StateBasedSimProperty property(ScenarioTrain aTrain, StateBasedSimProperty aProperty) {
            return aTrain == null ? map.getMappedStateBasedSimProperty(aProperty)
                                  : map.getMappedStateBasedSimProperty(aTrain, aProperty);
        }

        private SimPropertyState state(ScenarioTrain aTrain, StateBasedSimProperty aProperty, SimPropertyState aState) {
            return aTrain == null ? map.getMappedSimPropertyState(aProperty, aState)
                                  : map.getMappedSimPropertyState(aTrain, aProperty, aState);
        }

        @Callback
        public void visit(ElapsedTimeCondition c) {
            result = new ElapsedTimeCondition(map.getMappedElapsedTime(c.getElapsedTime()));
        }

        @Callback
        public void visit(SimulatedTimeCondition c) {
            result = new SimulatedTimeCondition(c.getTime());
        }

        @Callback
        public void visit(FeatureStateCondition c) {
            result = new FeatureStateCondition(map.getMappedFeature(c.getFeature()),
                    map.getMappedFeatureState(c.getFeature(), c.getFeatureState()));
        }

        @Callback
        public void visit(TrainPositionCondition c) {
            result = new TrainPositionCondition(train(c.getScenarioTrain()), map.getMappedSegmentPosition(c.getSegmentPosition()));
        }

        @Callback
        public void visit(SimPropertyStateCondition c) {
            result = new SimPropertyStateCondition(property(null, c.getSimProperty()),
                    state(null, c.getSimProperty(), c.getSimPropertyState()));
        }

        @Callback
        public void visit(SimPropertyTrainStateCondition c) {
            ScenarioTrain t = c.getScenarioTrain();
            result = new SimPropertyTrainStateCondition(train(t), property(t, c.getSimProperty()),
                    state(t, c.getSimProperty(), c.getSimPropertyState()));
        }

        @Callback
        public void visit(SimPropertyVehicleStateCondition c) {
            ScenarioTrain t = c.getScenarioTrain();
            result = new SimPropertyVehicleStateCondition(train(t), vehicle(t, c.getVehicleIndex()),
                    property(t, c.getSimProperty()), state(t, c.getSimProperty(), c.getSimPropertyState()));
        }

        @Callback
        public void visit(SimPropertyValueRangeCondition c) {
            result = new SimPropertyValueRangeCondition(c.getSimProperty(), c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(SimPropertyTrainValueRangeCondition c) {
            result = new SimPropertyTrainValueRangeCondition(train(c.getScenarioTrain()), c.getSimProperty(),
                    c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(SimPropertyVehicleValueRangeCondition c) {
            ScenarioTrain t = c.getScenarioTrain();
            result = new SimPropertyVehicleValueRangeCondition(train(t), vehicle(t, c.getVehicleIndex()), c.getSimProperty(),
                    c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(PlayMultimediaAction a) {
            result = new PlayMultimediaAction(a.getDelay(), a.getMultimedia());
        }

        @Callback
        public void visit(PromptUserAction a) {
            result = new PromptUserAction(a.getDelay(), a.getMessage());
        }

        @Callback
        public void visit(SetDisplayChannelCarCameraAction a) {
            SetDisplayChannelCarCameraAction.CarCamera camera = a.getViewpoint();
            ScenarioTrain t = camera.getScenarioTrain();
            result = new SetDisplayChannelCarCameraAction(a.getDelay(), a.getDisplayChannel(),
                    new SetDisplayChannelCarCameraAction.CarCamera(train(t), vehicle(t, camera.getVehicleIndex()),
                            camera.getCameraName()));
        }

        @Callback
        public void visit(SetDisplayChannelViewpointAction a) {
            result = new SetDisplayChannelViewpointAction(a.getDelay(), a.getDisplayChannel(),
                    map.getMappedViewpoint(a.getViewpoint()));
        }

        @Callback
        public void visit(SetFeatureStateAction a) {
            result = new SetFeatureStateAction(a.getDelay(), map.getMappedFeature(a.getFeature()),
                    map.getMappedFeatureState(a.getFeature(), a.getFeatureState()));
        }

        @Callback
        public void visit(SetSimPropertyAction a) {
            result = new SetSimPropertyAction(a.getDelay(), property(null, a.getSimProperty()),
                    state(null, a.getSimProperty(), a.getSimPropertyState()));
        }

        @Callback
        public void visit(SetSimPropertyTrainAction a) {
            ScenarioTrain t = a.getScenarioTrain();
            result = new SetSimPropertyTrainAction(a.getDelay(), train(t), property(t, a.getSimProperty()),
                    state(t, a.getSimProperty(), a.getSimPropertyState()));
        }

        @Callback
        public void visit(SetSimPropertyVehicleAction a) {
            ScenarioTrain t = a.getScenarioTrain();
            result = new SetSimPropertyVehicleAction(a.getDelay(), train(t), vehicle(t, a.getVehicleIndex()),
                    property(t, a.getSimProperty()), state(t, a.getSimProperty(), a.getSimPropertyState()));
        }
    }
}
