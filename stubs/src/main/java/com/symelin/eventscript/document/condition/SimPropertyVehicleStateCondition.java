// Stand-in for the maker's com.symelin.eventscript library (SimPropertyVehicleStateCondition): a condition on the state of a sim property of one vehicle of a train
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * True while a sim property of one vehicle of a scenario train is in the given state.
 */
public final class SimPropertyVehicleStateCondition extends Condition implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final int vehicleIndex;

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aScenarioTrain the scenario train
     * @param aVehicleIndex the index of the vehicle in the train (0 is the first)
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property must be in
     */
    public SimPropertyVehicleStateCondition(ScenarioTrain aScenarioTrain, int aVehicleIndex, StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
        scenarioTrain = Objects.requireNonNull(aScenarioTrain);
        vehicleIndex = aVehicleIndex;
        simProperty = Objects.requireNonNull(aSimProperty);
        simPropertyState = Objects.requireNonNull(aSimPropertyState);
        if (vehicleIndex < 0) {
            throw new IllegalArgumentException("Vehicle indexes must be >= 0.");
        }
    }

    /**
     * @return the scenario train
     */
    @Override
    public ScenarioTrain getScenarioTrain() {
        return scenarioTrain;
    }

    /**
     * @return the index of the vehicle in the train (0 is the first)
     */
    public int getVehicleIndex() {
        return vehicleIndex;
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
        return scenarioTrain.getName() + " [" + (vehicleIndex + 1) + "]: " + simProperty.getDisplayName() + " = " + simPropertyState.getName();
    }
}
