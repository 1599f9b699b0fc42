/*
 * Walks a scriptlet's signals and actions with visitor callbacks and gathers the scenario trains,
 * track features and viewpoints they reference into an Entities holder. findEntities builds a
 * fresh finder for each script, and VisitorUtils sends each signal and action to the matching
 * visit overload. Those overloads feed the shared entities field, either through the two helper
 * methods or directly. Entities keeps each kind in its own hash set and can turn its contents into
 * import keys.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.eventscript.document.IFeatureUser;
import com.symelin.eventscript.document.IScenarioTrainUser;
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
import com.symelin.foundation.visitor.VisitorUtils;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Uses the Visitor pattern to introspect a {@link Scriptlet} and identify entities referenced by it.
 */
final class ScriptEntityFinder implements ISignalVisitor, IConditionVisitor, IActionVisitor {

    /**
     * Inspects {@code s} and finds entities within it. This currently comprises:<br/>
     * <ul>
     * <li>{@link ScenarioTrain}s</li>
     * <li>{@link FeatureData}s</li>
     * <li>{@link ScenarioViewpoint}s</li>
     * </ul>
     *
     * @param s a script to inspect
     *
     * @return a non-null collection
     */
    static Entities findEntities(final Scriptlet s) {
        // The finder is used once and then discarded, and only its collected Entities escapes, so
        // each call starts from empty sets.
        return visitScript(s).getEntities();
    }

    /**
     * Signals are visited before actions. Nesting is only followed where a visit method does so
     * itself, as the ConditionSignal overload does for its condition.
     */
    private static ScriptEntityFinder visitScript(final Scriptlet s) {
        try {
            final ScriptEntityFinder entityFinder = new ScriptEntityFinder();

            for (final Signal sig : s.getSignals()) {
                VisitorUtils.visit(sig, entityFinder);
            }

            for (final Action a : s.getActions()) {
                VisitorUtils.visit(a, entityFinder);
            }

            return entityFinder;
        } catch (final VisitorUtils.VisitationException e) {
            // A visitation failure is rethrown unchecked, with the script's string form in the
            // message and the original exception as the cause.
            throw new IllegalStateException("Could not inspect script " + s, e);
        }
    }

    /**
     * The single accumulator shared by every visit method for the lifetime of this finder.
     */
    private final Entities entities = new Entities();

    /**
     * Private, so instances only come from visitScript, which drives the visiting.
     */
    private ScriptEntityFinder() {
    }

    /**
     * Nothing is recorded for a logic gate; this and the other empty overloads add nothing for
     * their type.
     */
    @Callback
    public void visit(final LogicGate aSignal) throws Exception {
    }

    @Callback
    public void visit(final ConditionSignal aSignal) throws Exception {
        // Conditions are reached only through this call. The condition is dispatched back into
        // this finder, so its own overload can record any train or feature it uses.
        VisitorUtils.visit(aSignal.getCondition(), this);
    }

    @Callback
    public void visit(final PlayMultimediaAction aAction) throws Exception {
    }

    @Callback
    public void visit(final PromptUserAction aAction) throws Exception {
    }

    @Callback
    public void visit(final SetDisplayChannelCarCameraAction aAction) throws Exception {
        visitScenarioTrainUser(aAction);
    }

    @Callback
    public void visit(final SetDisplayChannelViewpointAction aAction) throws Exception {
        // Viewpoints are added to the holder directly rather than through a helper method.
        entities.addScenarioViewpoint(aAction.getViewpoint());
    }

    @Callback
    public void visit(final SetFeatureStateAction aAction) throws Exception {
        visitFeatureUser(aAction);
    }

    @Callback
    public void visit(final SetSimPropertyAction aAction) throws Exception {
    }

    @Callback
    public void visit(final SetSimPropertyTrainAction aAction) throws Exception {
        visitScenarioTrainUser(aAction);
    }

    @Callback
    public void visit(final SetSimPropertyVehicleAction aAction) throws Exception {
        visitScenarioTrainUser(aAction);
    }

    @Callback
    public void visit(final ElapsedTimeCondition aCondition) throws Exception {
    }

    @Callback
    public void visit(final SimPropertyStateCondition aCondition) throws Exception {
    }

    @Callback
    public void visit(final SimPropertyTrainStateCondition aCondition) throws Exception {
        visitScenarioTrainUser(aCondition);
    }

    @Callback
    public void visit(final SimPropertyVehicleStateCondition aCondition) throws Exception {
        visitScenarioTrainUser(aCondition);
    }

    @Callback
    public void visit(final SimPropertyValueRangeCondition aCondition) throws Exception {
    }

    @Callback
    public void visit(final SimPropertyTrainValueRangeCondition aCondition) throws Exception {
        visitScenarioTrainUser(aCondition);
    }

    @Callback
    public void visit(final SimPropertyVehicleValueRangeCondition aCondition) throws Exception {
        visitScenarioTrainUser(aCondition);
    }

    @Callback
    public void visit(final SimulatedTimeCondition aCondition) throws Exception {
    }

    @Callback
    public void visit(final TrainPositionCondition aCondition) throws Exception {
        visitScenarioTrainUser(aCondition);
    }

    @Callback
    public void visit(final FeatureStateCondition aCondition) throws Exception {
        visitFeatureUser(aCondition);
    }

    /**
     * Shared by every action and condition that exposes a scenario train. The hash set ignores a
     * train already added by an earlier element.
     */
    private void visitScenarioTrainUser(final IScenarioTrainUser stu) {
        entities.addScenarioTrain(stu.getScenarioTrain());
    }

    /**
     * Works the same way for features: a feature used by several elements is kept once, as judged
     * by FeatureData's equals and hashCode.
     */
    private void visitFeatureUser(final IFeatureUser fu) {
        entities.addScenarioFeature(fu.getFeature());
    }

    /**
     * Returns the live holder, not a copy.
     */
    public Entities getEntities() {
        return entities;
    }

    /**
     * Holds three independent sets, one per entity kind. Insertion order is not kept, so iteration
     * order follows hashing.
     */
    static class Entities {

        private final Collection<ScenarioTrain> scenarioTrains = new HashSet<>();

        private final Collection<FeatureData> scenarioFeatures = new HashSet<>();

        private final Collection<ScenarioViewpoint> scenarioViewpoints = new HashSet<>();

        void addScenarioTrain(final ScenarioTrain aScenarioTrain) {
            scenarioTrains.add(aScenarioTrain);
        }

        void addScenarioFeature(final FeatureData aFeature) {
            scenarioFeatures.add(aFeature);
        }

        void addScenarioViewpoint(final ScenarioViewpoint aViewpoint) {
            scenarioViewpoints.add(aViewpoint);
        }

        /**
         * These getters expose the backing sets themselves, so changes made through them alter
         * this holder.
         */
        public Collection<ScenarioTrain> getScenarioTrains() {
            return scenarioTrains;
        }

        public Collection<FeatureData> getScenarioFeatures() {
            return scenarioFeatures;
        }

        public Collection<ScenarioViewpoint> getScenarioViewpoints() {
            return scenarioViewpoints;
        }

        /**
         * Builds one key per stored entity, using each kind's import utility: trains first, then
         * features, then viewpoints. For example, two trains and one viewpoint give three keys.
         * The list is not de-duplicated, so equal keys from different entities would both appear.
         */
        public Collection<ClassAndTextKey> toKeys() {
            final Collection<ClassAndTextKey> keys = new ArrayList<>();

            for (final ScenarioTrain e : scenarioTrains) {
                keys.add(ScenarioTrainImportUtils.createKey(e));
            }

            for (final FeatureData e : scenarioFeatures) {
                keys.add(ScenarioFeatureImportUtils.createKey(e));
            }

            for (final ScenarioViewpoint e : scenarioViewpoints) {
                keys.add(ScenarioViewpointImportUtils.createKey(e));
            }

            return keys;
        }

    }

}
