// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioGroupAssoc): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The membership of a scenario in a scenario group: table SCENARIO_GROUP_ASSOC.
 */
public class DBScenarioGroupAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_GROUP_ASSOC";

    /**
     * An empty scenario group assoc row (saved as a new row).
     */
    public DBScenarioGroupAssoc() {
        super(TABLE, "SCENARIO_GROUP_ASSOC_ID");
    }

    /**
     * @return the group id.
     */
    public int getScenarioGroupId() {
        return getInt("SCENARIO_GROUP_ID");
    }

    /**
     * @param value the group id.
     */
    public void setScenarioGroupId(int value) {
        set("SCENARIO_GROUP_ID", value);
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param value the scenario id.
     */
    public void setScenarioId(int value) {
        set("SCENARIO_ID", value);
    }

    /**
     * @return the scenario, or null if it does not exist.
     */
    public DBScenario getScenario() {
        return loadByKey(new DBScenario(), getScenarioId());
    }

    /**
     * @return the group, or null if it does not exist.
     */
    public DBScenarioGroup getScenarioGroup() {
        return loadByKey(new DBScenarioGroup(), getScenarioGroupId());
    }
}
