// Stand-in for the maker's com.symelin.eventscript library (SetSimPropertyVehicleAction): an action setting the state of a sim property of one vehicle of a train
package com.symelin.eventscript.document.action;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * Sets a sim property of one vehicle of a scenario train to a state.
 */
public final class SetSimPropertyVehicleAction extends Action implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final int vehicleIndex;

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aScenarioTrain the scenario train
     * @param aVehicleIndex the index of the vehicle in the train (0 is the first)
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property is set to
     */
    public SetSimPropertyVehicleAction(int aDelay, ScenarioTrain aScenarioTrain, int aVehicleIndex, StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
        super(aDelay);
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
     * @return the state the property is set to
     */
    public SimPropertyState getSimPropertyState() {
        return simPropertyState;
    }

    @Override
    public String toString() {
        return withDelay(scenarioTrain.getName() + " [" + (vehicleIndex + 1) + "]: " + simProperty.getDisplayName() + " := " + simPropertyState.getName());
    }
}
