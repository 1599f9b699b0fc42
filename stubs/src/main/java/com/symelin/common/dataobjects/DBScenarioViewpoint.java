// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioViewpoint): the SCENARIO_VIEWPOINT table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A named viewpoint (camera position and orientation) of a scenario.
 */
public class DBScenarioViewpoint extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_VIEWPOINT";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioViewpoint() {
        super(TABLE, "SCENARIO_VIEWPOINT_ID");
    }

    /**
     * @return the viewpoint id.
     */
    public int getScenarioViewpointId() {
        return getInt("SCENARIO_VIEWPOINT_ID");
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
     * @return the viewpoint name.
     */
    public String getScenarioViewpointName() {
        return getString("SCENARIO_VIEWPOINT_NAME");
    }

    /**
     * @param scenarioViewpointName the viewpoint name.
     */
    public void setScenarioViewpointName(String scenarioViewpointName) {
        set("SCENARIO_VIEWPOINT_NAME", scenarioViewpointName);
    }

    /**
     * @return the x coordinate.
     */
    public double getXCoordinate() {
        return getDouble("X_COORDINATE");
    }

    /**
     * @param xCoordinate the x coordinate.
     */
    public void setXCoordinate(double xCoordinate) {
        set("X_COORDINATE", xCoordinate);
    }

    /**
     * @return the y coordinate.
     */
    public double getYCoordinate() {
        return getDouble("Y_COORDINATE");
    }

    /**
     * @param yCoordinate the y coordinate.
     */
    public void setYCoordinate(double yCoordinate) {
        set("Y_COORDINATE", yCoordinate);
    }

    /**
     * @return the z coordinate.
     */
    public double getZCoordinate() {
        return getDouble("Z_COORDINATE");
    }

    /**
     * @param zCoordinate the z coordinate.
     */
    public void setZCoordinate(double zCoordinate) {
        set("Z_COORDINATE", zCoordinate);
    }

    /**
     * @return the heading, in degrees.
     */
    public double getHeading() {
        return getDouble("HEADING");
    }

    /**
     * @param heading the heading, in degrees.
     */
    public void setHeading(double heading) {
        set("HEADING", heading);
    }

    /**
     * @return the pitch, in degrees.
     */
    public double getPitch() {
        return getDouble("PITCH");
    }

    /**
     * @param pitch the pitch, in degrees.
     */
    public void setPitch(double pitch) {
        set("PITCH", pitch);
    }

    /**
     * @return the roll, in degrees.
     */
    public double getRoll() {
        return getDouble("ROLL");
    }

    /**
     * @param roll the roll, in degrees.
     */
    public void setRoll(double roll) {
        set("ROLL", roll);
    }

    /**
     * Deletes the viewpoints of a scenario.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    static void deleteAll(int scenarioId) throws SQLException {
        execute("DELETE FROM " + TABLE + " WHERE SCENARIO_ID = ?", scenarioId);
    }

    /**
     * Moves this viewpoint to another scenario as a copy: the next save inserts a new row with a new id.
     * @param scenarioId the other scenario's id.
     */
    public void updateScenarioId(int scenarioId) {
        setNew();
        set("SCENARIO_ID", scenarioId);
    }
}
