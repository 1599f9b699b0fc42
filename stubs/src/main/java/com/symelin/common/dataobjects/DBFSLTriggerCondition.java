// Stand-in for the maker's com.symelin.common.dataobjects library (DBFSLTriggerCondition): the FSL_TRIGGER_CONDITION table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A kind of feature state link trigger; its name is the name of the table holding the triggers of
 * that kind (e.g. {@link DBScenarioFSLPositionTrigger#getTableName()}).
 */
public class DBFSLTriggerCondition extends DataObject {

    /** The table. */
    public static final String TABLE = "FSL_TRIGGER_CONDITION";

    /**
     * Creates an empty (new) row.
     */
    public DBFSLTriggerCondition() {
        super(TABLE, "FSL_TRIGGER_CONDITION_ID");
    }

    /**
     * @return the trigger condition id.
     */
    public int getFSLTriggerConditionId() {
        return getInt("FSL_TRIGGER_CONDITION_ID");
    }

    /**
     * @return the trigger condition name.
     */
    public String getFSLTriggerConditionName() {
        return getString("FSL_TRIGGER_CONDITION_NAME");
    }

    /**
     * @param fSLTriggerConditionName the trigger condition name.
     */
    public void setFSLTriggerConditionName(String fSLTriggerConditionName) {
        set("FSL_TRIGGER_CONDITION_NAME", fSLTriggerConditionName);
    }

    /**
     * Loads the trigger condition with this object's name; if there is none, the id becomes 0.
     * @return true if found.
     */
    public boolean loadUsingName() {
        if (loadWhere("FSL_TRIGGER_CONDITION_NAME = ?", getFSLTriggerConditionName())) {
            return true;
        }
        setPrimaryKey(0);
        return false;
    }
}
