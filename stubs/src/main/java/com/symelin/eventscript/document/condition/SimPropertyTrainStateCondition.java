// Stand-in for the maker's com.symelin.eventscript library (SimPropertyTrainStateCondition): a condition on the state of a sim property of a train
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * True while a sim property of a scenario train is in the given state.
 */
public final class SimPropertyTrainStateCondition extends Condition implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aScenarioTrain the scenario train
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property must be in
     */
    public SimPropertyTrainStateCondition(ScenarioTrain aScenarioTrain, StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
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
     * @return the state the property must be in
     */
    public SimPropertyState getSimPropertyState() {
        return simPropertyState;
    }

    @Override
    public String toString() {
        return scenarioTrain.getName() + ": " + simProperty.getDisplayName() + " = " + simPropertyState.getName();
    }
}
