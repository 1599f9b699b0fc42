// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLSimPropertyTrigger): the SCENARIO_FSL_SIM_PROPERTY_TRIGGER table (H2).
package com.symelin.common.dataobjects;

/**
 * The details of a feature state link trigger that fires on a simulator property (event), optionally of
 * one scenario train: when it equals a state value, or lies between limits (-1: no limit).
 */
public class DBScenarioFSLSimPropertyTrigger extends DBScenarioFSLTriggerDetails {

    /** The table. */
    public static final String TABLE = "SCENARIO_FSL_SIM_PROPERTY_TRIGGER";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFSLSimPropertyTrigger() {
        super(TABLE);
    }

    /**
     * Creates the details of the trigger, with its trigger id (load() then reads them).
     * @param trigger the trigger.
     */
    public DBScenarioFSLSimPropertyTrigger(DBScenarioFSLTriggerAssoc trigger) {
        super(TABLE, trigger);
    }

    /**
     * @return the name of the table of simulator property triggers, which is also the name of their
     *         {@link DBFSLTriggerCondition}.
     */
    public static String getTableName() {
        return TABLE;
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
     * @return the simulator property id.
     */
    public int getSimPropertyId() {
        return getInt("SIM_PROPERTY_ID");
    }

    /**
     * @param simPropertyId the simulator property id.
     */
    public void setSimPropertyId(int simPropertyId) {
        set("SIM_PROPERTY_ID", simPropertyId);
    }

    /**
     * @return the scenario train id, -1 for none.
     */
    public int getScenarioTrainId() {
        return getInt("SCENARIO_TRAIN_ID");
    }

    /**
     * @param scenarioTrainId the scenario train id, -1 for none.
     */
    public void setScenarioTrainId(int scenarioTrainId) {
        set("SCENARIO_TRAIN_ID", scenarioTrainId);
    }

    /**
     * @return true if the trigger fires continuously rather than once.
     */
    public boolean getEventContinuous() {
        return getBoolean("EVENT_CONTINUOUS");
    }

    /**
     * @param flag 1 if the trigger fires continuously rather than once, else 0.
     */
    public void setEventContinuous(int flag) {
        set("EVENT_CONTINUOUS", flag);
    }

    /**
     * @return true if the trigger fires when the condition is not met.
     */
    public boolean getNotTrigger() {
        return getBoolean("NOT_TRIGGER");
    }

    /**
     * @param flag 1 if the trigger fires when the condition is not met, else 0.
     */
    public void setNotTrigger(int flag) {
        set("NOT_TRIGGER", flag);
    }

    /**
     * @return the value of the state to match, -1 for a limits trigger.
     */
    public float getEventEqual() {
        return getFloat("EVENT_EQUAL");
    }

    /**
     * @param eventEqual the value of the state to match, -1 for a limits trigger.
     */
    public void setEventEqual(float eventEqual) {
        set("EVENT_EQUAL", eventEqual);
    }

    /**
     * @return the lower limit, -1 for none.
     */
    public float getLowerLimit() {
        return getFloat("LOWER_LIMIT");
    }

    /**
     * @param lowerLimit the lower limit, -1 for none.
     */
    public void setLowerLimit(float lowerLimit) {
        set("LOWER_LIMIT", lowerLimit);
    }

    /**
     * @return the upper limit, -1 for none.
     */
    public float getUpperLimit() {
        return getFloat("UPPER_LIMIT");
    }

    /**
     * @param upperLimit the upper limit, -1 for none.
     */
    public void setUpperLimit(float upperLimit) {
        set("UPPER_LIMIT", upperLimit);
    }
}
