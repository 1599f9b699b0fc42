// Stand-in for the maker's com.symelin.eventscript library (SimPropertyVehicleValueRangeCondition): a condition on the value of a sim property of one vehicle of a train
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * True while the value of a sim property of one vehicle of a scenario train lies in the given range (bounds included).
 */
public final class SimPropertyVehicleValueRangeCondition extends Condition implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final int vehicleIndex;

    private final SimProperty simProperty;

    private final double minimum;

    private final double maximum;

    /**
     * @param aScenarioTrain the scenario train
     * @param aVehicleIndex the index of the vehicle in the train (0 is the first)
     * @param aSimProperty the sim property
     * @param aMinimum the lowest value of the range
     * @param aMaximum the highest value of the range
     */
    public SimPropertyVehicleValueRangeCondition(ScenarioTrain aScenarioTrain, int aVehicleIndex, SimProperty aSimProperty, double aMinimum, double aMaximum) {
        scenarioTrain = Objects.requireNonNull(aScenarioTrain);
        vehicleIndex = aVehicleIndex;
        simProperty = Objects.requireNonNull(aSimProperty);
        minimum = aMinimum;
        maximum = aMaximum;
        if (vehicleIndex < 0) {
            throw new IllegalArgumentException("Vehicle indexes must be >= 0.");
        }
        if (minimum > maximum) {
            throw new IllegalArgumentException("The minimum " + minimum + " exceeds the maximum " + maximum);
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
    public SimProperty getSimProperty() {
        return simProperty;
    }

    /**
     * @return the lowest value of the range
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * @return the highest value of the range
     */
    public double getMaximum() {
        return maximum;
    }

    @Override
    public String toString() {
        return scenarioTrain.getName() + " [" + (vehicleIndex + 1) + "]: " + simProperty.getDisplayName() + " in [" + minimum + ", " + maximum + "]";
    }
}
