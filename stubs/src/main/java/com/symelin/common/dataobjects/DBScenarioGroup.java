// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioGroup): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A named group of scenarios: table SCENARIO_GROUP.
 */
public class DBScenarioGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_GROUP";

    /**
     * An empty scenario group row (saved as a new row).
     */
    public DBScenarioGroup() {
        super(TABLE, "SCENARIO_GROUP_ID");
    }

    /**
     * @return the group id (key).
     */
    public int getScenarioGroupId() {
        return getInt("SCENARIO_GROUP_ID");
    }

    /**
     * @param value the group id (key).
     */
    public void setScenarioGroupId(int value) {
        set("SCENARIO_GROUP_ID", value);
    }

    /**
     * @return the group name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the group name.
     */
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the group's scenario associations, loaded.
     */
    public DBScenarioGroupAssocManager getScenarioGroupAssocManager() {
        return new DBScenarioGroupAssocManager(this);
    }

    /**
     * A scenario group needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getDescription() == null || getDescription().trim().isEmpty()) {
            messages.addError("The scenario group has no name.");
        }
    }
}
