// Stand-in for the maker's com.symelin.common.dataobjects library (DBVirtualLocation): the VIRTUAL_LOCATION table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A location of one scenario train, copied from a location (see {@link DBLocation}) of its train type
 * or of one of its cars (then with the car's index in the train).
 */
public class DBVirtualLocation extends DataObject {

    /** The table. */
    public static final String TABLE = "VIRTUAL_LOCATION";

    /**
     * Creates an empty (new) row.
     */
    public DBVirtualLocation() {
        super(TABLE, "VIRTUAL_LOCATION_ID");
    }

    /**
     * @return the virtual location id.
     */
    public int getVirtualLocationId() {
        return getInt("VIRTUAL_LOCATION_ID");
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param scenarioId the scenario id.
     */
    public void setScenarioId(int scenarioId) {
        set("SCENARIO_ID", scenarioId);
    }

    /**
     * @return the scenario train id.
     */
    public int getScenarioTrainId() {
        return getInt("SCENARIO_TRAIN_ID");
    }

    /**
     * @param scenarioTrainId the scenario train id.
     */
    public void setScenarioTrainId(int scenarioTrainId) {
        set("SCENARIO_TRAIN_ID", scenarioTrainId);
    }

    /**
     * @return the location type id.
     */
    public int getLocationTypeId() {
        return getInt("LOCATION_TYPE_ID");
    }

    /**
     * @param locationTypeId the location type id.
     */
    public void setLocationTypeId(int locationTypeId) {
        set("LOCATION_TYPE_ID", locationTypeId);
    }

    /**
     * @return the description.
     */
    public String getVirtualLocationDescription() {
        return getString("VIRTUAL_LOCATION_DESCRIPTION");
    }

    /**
     * @param virtualLocationDescription the description.
     */
    public void setVirtualLocationDescription(String virtualLocationDescription) {
        set("VIRTUAL_LOCATION_DESCRIPTION", virtualLocationDescription);
    }

    /**
     * @return the hub mode id.
     */
    public int getHubModeId() {
        return getInt("HUB_MODE_ID");
    }

    /**
     * @param hubModeId the hub mode id.
     */
    public void setHubModeId(int hubModeId) {
        set("HUB_MODE_ID", hubModeId);
    }

    /**
     * @return the id of the train type location copied.
     */
    public int getTrainTypeLocationId() {
        return getInt("TRAIN_TYPE_LOCATION_ID");
    }

    /**
     * @param trainTypeLocationId the id of the train type location copied.
     */
    public void setTrainTypeLocationId(int trainTypeLocationId) {
        set("TRAIN_TYPE_LOCATION_ID", trainTypeLocationId);
    }

    /**
     * @return the id of the car location copied.
     */
    public int getCarLocationId() {
        return getInt("CAR_LOCATION_ID");
    }

    /**
     * @param carLocationId the id of the car location copied.
     */
    public void setCarLocationId(int carLocationId) {
        set("CAR_LOCATION_ID", carLocationId);
    }

    /**
     * @return the index of the car in the train.
     */
    public int getVehicleIndex() {
        return getInt("VEHICLE_INDEX");
    }

    /**
     * @param vehicleIndex the index of the car in the train.
     */
    public void setVehicleIndex(int vehicleIndex) {
        set("VEHICLE_INDEX", vehicleIndex);
    }

    /**
     * @return the x offset.
     */
    public double getXOffset() {
        return getDouble("X_OFFSET");
    }

    /**
     * @param xOffset the x offset.
     */
    public void setXOffset(double xOffset) {
        set("X_OFFSET", xOffset);
    }

    /**
     * @return the y offset.
     */
    public double getYOffset() {
        return getDouble("Y_OFFSET");
    }

    /**
     * @param yOffset the y offset.
     */
    public void setYOffset(double yOffset) {
        set("Y_OFFSET", yOffset);
    }

    /**
     * @return the z offset.
     */
    public double getZOffset() {
        return getDouble("Z_OFFSET");
    }

    /**
     * @param zOffset the z offset.
     */
    public void setZOffset(double zOffset) {
        set("Z_OFFSET", zOffset);
    }

    /**
     * @return the heading offset, in degrees.
     */
    public double getHeadingOffset() {
        return getDouble("HEADING_OFFSET");
    }

    /**
     * @param headingOffset the heading offset, in degrees.
     */
    public void setHeadingOffset(double headingOffset) {
        set("HEADING_OFFSET", headingOffset);
    }

    /**
     * @return the pitch offset, in degrees.
     */
    public double getPitchOffset() {
        return getDouble("PITCH_OFFSET");
    }

    /**
     * @param pitchOffset the pitch offset, in degrees.
     */
    public void setPitchOffset(double pitchOffset) {
        set("PITCH_OFFSET", pitchOffset);
    }

    /**
     * @return the roll offset, in degrees.
     */
    public double getRollOffset() {
        return getDouble("ROLL_OFFSET");
    }

    /**
     * @param rollOffset the roll offset, in degrees.
     */
    public void setRollOffset(double rollOffset) {
        set("ROLL_OFFSET", rollOffset);
    }
}
