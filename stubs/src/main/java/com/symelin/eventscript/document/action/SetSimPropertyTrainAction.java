// Stand-in for the maker's com.symelin.eventscript library (SetSimPropertyTrainAction): an action setting the state of a sim property of a train
package com.symelin.eventscript.document.action;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * Sets a sim property of a scenario train to a state.
 */
public final class SetSimPropertyTrainAction extends Action implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aScenarioTrain the scenario train
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property is set to
     */
    public SetSimPropertyTrainAction(int aDelay, ScenarioTrain aScenarioTrain, StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
        super(aDelay);
        scenarioTrain = Objects.requireNonNull(aScenarioTrain);
        simProperty = Objects.requireNonNull(aSimProperty);
        simPropertyState = Objects.requireNonNull(aSimPropertyState);
    }

    /**
     * @return the scenario train
     */
    @Override
    public ScenarioTrain getScenarioTrain() {
        return scenarioTrain;
    }

    /**
     * @return the sim property
     */
    public StateBasedSimProperty getSimProperty() {
        return simProperty;
    }

    /**
     * @return the state the property is set to
     */
    public SimPropertyState getSimPropertyState() {
        return simPropertyState;
    }

    @Override
    public String toString() {
        return withDelay(scenarioTrain.getName() + ": " + simProperty.getDisplayName() + " := " + simPropertyState.getName());
    }
}
