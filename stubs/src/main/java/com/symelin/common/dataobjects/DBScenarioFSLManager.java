// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLManager): lists of DBScenarioFeatureStateLink rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;
import java.sql.SQLException;

/**
 * The feature state links of one scenario.
 */
public class DBScenarioFSLManager extends DataObjectManager<DBScenarioFeatureStateLink> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the links of the scenario, loaded.
     * @param scenario the scenario.
     */
    public DBScenarioFSLManager(DBScenario scenario) {
        super(DBScenarioFeatureStateLink::new);
        addFilter("SCENARIO_ID", scenario.getPrimaryKey());
        load();
    }

    /**
     * Deletes every feature state link of the scenario from the database, with their triggers
     * (and the triggers' details) and actions.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    public static void deleteAll(int scenarioId) throws SQLException {
        DBScenarioFeatureStateLink.deleteAll(scenarioId);
    }
}
