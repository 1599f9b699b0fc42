// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFeatureStateLink): the SCENARIO_FEATURE_STATE_LINK table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A named feature state link of a scenario: when its triggers (see {@link DBScenarioFSLTriggerAssoc})
 * fire, its actions (see {@link DBScenarioFSLAction}) set feature states.
 */
public class DBScenarioFeatureStateLink extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_FEATURE_STATE_LINK";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFeatureStateLink() {
        super(TABLE, "SCENARIO_FEATURE_STATE_LINK_ID");
    }

    /**
     * Creates a new link of the scenario.
     * @param scenario the scenario.
     */
    public DBScenarioFeatureStateLink(DBScenario scenario) {
        this();
        set("SCENARIO_ID", scenario.getPrimaryKey());
    }

    /**
     * @return the link id.
     */
    public int getScenarioFeatureStateLinkId() {
        return getInt("SCENARIO_FEATURE_STATE_LINK_ID");
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @return the link name.
     */
    public String getName() {
        return getString("NAME");
    }

    /**
     * @param name the link name.
     */
    public void setName(String name) {
        set("NAME", name);
    }

    /**
     * @return the scenario, or null if there is no such scenario.
     */
    public DBScenario getScenario() {
        return loadByKey(new DBScenario(), getScenarioId());
    }

    /**
     * Saves; deleting the link also deletes its triggers (with their details) and actions.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            deleteChildren("SCENARIO_FEATURE_STATE_LINK_ID = ?", getScenarioFeatureStateLinkId());
        }
        super.saveOrThrow();
    }

    /**
     * Deletes every feature state link of the scenario, with their triggers, trigger details and actions.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    static void deleteAll(int scenarioId) throws SQLException {
        deleteChildren("SCENARIO_ID = ?", scenarioId);
        execute("DELETE FROM " + TABLE + " WHERE SCENARIO_ID = ?", scenarioId);
    }

    private static void deleteChildren(String condition, Object... params) throws SQLException {
        String links = "SELECT SCENARIO_FEATURE_STATE_LINK_ID FROM " + TABLE + " WHERE " + condition;
        DBScenarioFSLTriggerAssoc.deleteDetails("SCENARIO_FEATURE_STATE_LINK_ID IN (" + links + ")", params);
        execute("DELETE FROM " + DBScenarioFSLTriggerAssoc.TABLE + " WHERE SCENARIO_FEATURE_STATE_LINK_ID IN ("
                + links + ")", params);
        execute("DELETE FROM " + DBScenarioFSLAction.TABLE + " WHERE SCENARIO_FEATURE_STATE_LINK_ID IN (" + links + ")",
                params);
    }
}
