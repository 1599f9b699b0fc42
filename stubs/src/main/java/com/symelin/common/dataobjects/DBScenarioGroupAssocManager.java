// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioGroupAssocManager): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The scenario-group memberships of a scenario or of a group.
 */
public class DBScenarioGroupAssocManager extends DataObjectManager<DBScenarioGroupAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * The groups of a scenario, loaded.
     * @param scenario the scenario
     */
    public DBScenarioGroupAssocManager(DBScenario scenario) {
        super(DBScenarioGroupAssoc::new);
        setOrderBy("SCENARIO_GROUP_ASSOC_ID");
        addFilter("SCENARIO_ID", scenario.getScenarioId());
        load();
    }

    /**
     * The scenarios of a group, loaded.
     * @param group the group
     */
    public DBScenarioGroupAssocManager(DBScenarioGroup group) {
        super(DBScenarioGroupAssoc::new);
        setOrderBy("SCENARIO_GROUP_ASSOC_ID");
        addDynamicFilter("SCENARIO_GROUP_ID", group::getScenarioGroupId);
        load();
    }

    /**
     * @param index a position.
     * @return the membership at that position.
     */
    public DBScenarioGroupAssoc getScenarioGroupAssocAt(int index) {
        return get(index);
    }
}
