// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioType): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A scenario type: table SCENARIO_TYPE (scenario types are required once any exists).
 */
public class DBScenarioType extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_TYPE";

    /**
     * An empty scenario type row (saved as a new row).
     */
    public DBScenarioType() {
        super(TABLE, "SCENARIO_TYPE_ID");
    }

    /**
     * @return the scenario type id (key).
     */
    public int getScenarioTypeID() {
        return getInt("SCENARIO_TYPE_ID");
    }

    /**
     * @return the scenario type name.
     */
    public String getScenarioTypeName() {
        return getString("SCENARIO_TYPE_NAME");
    }
}
