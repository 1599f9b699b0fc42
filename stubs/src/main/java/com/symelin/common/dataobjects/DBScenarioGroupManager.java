// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioGroupManager): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scenario groups, by name.
 */
public class DBScenarioGroupManager extends DataObjectManager<DBScenarioGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * All scenario groups (call load()).
     */
    public DBScenarioGroupManager() {
        super(DBScenarioGroup::new);
        setOrderBy("DESCRIPTION, SCENARIO_GROUP_ID");
    }

    /**
     * @param index a position.
     * @return the group at that position.
     */
    public DBScenarioGroup getScenarioGroupAt(int index) {
        return get(index);
    }
}
