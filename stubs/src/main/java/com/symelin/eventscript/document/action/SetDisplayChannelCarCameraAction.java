// Stand-in for the maker's com.symelin.eventscript library (SetDisplayChannelCarCameraAction): an action switching a display channel to a camera of a train.
package com.symelin.eventscript.document.action;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.eventscript.document.IScenarioTrainUser;

import java.util.Objects;

/**
 * Switches a display channel of the simulator to a camera mounted on a vehicle of a scenario train.
 */
public final class SetDisplayChannelCarCameraAction extends Action implements IScenarioTrainUser {

    /**
     * A camera of a vehicle of a scenario train.
     */
    public static final class CarCamera {

        private final ScenarioTrain scenarioTrain;

        private final int vehicleIndex;

        private final String cameraName;

        /**
         * @param aScenarioTrain the train
         * @param aVehicleIndex the index of the vehicle in the train (0 is the first)
         * @param aCameraName the name of the camera location of the vehicle
         */
        public CarCamera(ScenarioTrain aScenarioTrain, int aVehicleIndex, String aCameraName) {
            scenarioTrain = Objects.requireNonNull(aScenarioTrain);
            vehicleIndex = aVehicleIndex;
            cameraName = Objects.requireNonNull(aCameraName);
            if (vehicleIndex < 0) {
                throw new IllegalArgumentException("Vehicle indexes must be >= 0.");
            }
        }

        /**
         * @return the train
         */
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
         * @return the name of the camera location of the vehicle
         */
        public String getCameraName() {
            return cameraName;
        }

        @Override
        public String toString() {
            return scenarioTrain.getName() + " [" + (vehicleIndex + 1) + "] " + cameraName;
        }
    }

    private final int displayChannel;

    private final CarCamera viewpoint;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aDisplayChannel the display channel (1 is the first)
     * @param aViewpoint the camera shown
     */
    public SetDisplayChannelCarCameraAction(int aDelay, int aDisplayChannel, CarCamera aViewpoint) {
        super(aDelay);
        displayChannel = aDisplayChannel;
        viewpoint = Objects.requireNonNull(aViewpoint);
        if (displayChannel < 1) {
            throw new IllegalArgumentException("Display channels start at 1.");
        }
    }

    /**
     * @return the display channel (1 is the first)
     */
    public int getDisplayChannel() {
        return displayChannel;
    }

    /**
     * @return the camera shown
     */
    public CarCamera getViewpoint() {
        return viewpoint;
    }

    /**
     * @return the train carrying the camera
     */
    @Override
    public ScenarioTrain getScenarioTrain() {
        return viewpoint.getScenarioTrain();
    }

    @Override
    public String toString() {
        return withDelay("Display " + displayChannel + ": " + viewpoint);
    }
}
