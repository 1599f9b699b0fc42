// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioTypeManager): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scenario types, by name.
 */
public class DBScenarioTypeManager extends DataObjectManager<DBScenarioType> {

    private static final long serialVersionUID = 1L;

    /**
     * All scenario types (call load()).
     */
    public DBScenarioTypeManager() {
        super(DBScenarioType::new);
        setOrderBy("SCENARIO_TYPE_NAME, SCENARIO_TYPE_ID");
    }
}
