// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioViewpoint): the SCENARIO_VIEWPOINT table (H2).
package com.symelin.common.dataobjects;

import java.sql.SQLException;

/**
 * A named viewpoint (camera position and orientation) of a scenario.
 */
public class DBScenarioViewpoint extends DBPlacedObject {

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
