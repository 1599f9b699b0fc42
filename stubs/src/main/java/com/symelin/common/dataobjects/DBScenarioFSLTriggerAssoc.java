// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLTriggerAssoc): the SCENARIO_FSL_TRIGGER_ASSOC table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A trigger of a feature state link. Its condition (see {@link DBFSLTriggerCondition}) tells which table
 * holds the trigger's details, under the same trigger id.
 */
public class DBScenarioFSLTriggerAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_FSL_TRIGGER_ASSOC";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFSLTriggerAssoc() {
        super(TABLE, "TRIGGER_ID");
    }

    /**
     * Creates a new trigger of the link.
     * @param link the feature state link.
     */
    public DBScenarioFSLTriggerAssoc(DBScenarioFeatureStateLink link) {
        this();
        setScenarioFeatureStateLinkId(link.getScenarioFeatureStateLinkId());
        setScenarioId(link.getScenarioId());
    }

    /**
     * Saves; deleting the trigger also deletes its details.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            deleteDetails("TRIGGER_ID = ?", getTriggerId());
        }
        super.saveOrThrow();
    }

    /**
     * Deletes the details (in the feature, simulator property and position trigger tables) of the
     * triggers meeting an SQL condition on this table.
     * @param condition the condition, with ? parameters.
     * @param params the parameters.
     * @throws SQLException on a database error.
     */
    static void deleteDetails(String condition, Object... params) throws SQLException {
        String triggers = "SELECT TRIGGER_ID FROM " + TABLE + " WHERE " + condition;
        for (String details : new String[] {DBScenarioFSLFeatureTrigger.TABLE, DBScenarioFSLSimPropertyTrigger.TABLE,
                DBScenarioFSLPositionTrigger.TABLE}) {
            execute("DELETE FROM " + details + " WHERE TRIGGER_ID IN (" + triggers + ")", params);
        }
    }

    /**
     * @return the trigger id.
     */
    public int getTriggerId() {
        return getInt("TRIGGER_ID");
    }

    /**
     * @return the feature state link id.
     */
    public int getScenarioFeatureStateLinkId() {
        return getInt("SCENARIO_FEATURE_STATE_LINK_ID");
    }

    /**
     * @param scenarioFeatureStateLinkId the feature state link id.
     */
    public void setScenarioFeatureStateLinkId(int scenarioFeatureStateLinkId) {
        set("SCENARIO_FEATURE_STATE_LINK_ID", scenarioFeatureStateLinkId);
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
     * @return the trigger condition id.
     */
    public int getTriggerConditionId() {
        return getInt("TRIGGER_CONDITION_ID");
    }

    /**
     * @param triggerConditionId the trigger condition id.
     */
    public void setTriggerConditionId(int triggerConditionId) {
        set("TRIGGER_CONDITION_ID", triggerConditionId);
    }
}
