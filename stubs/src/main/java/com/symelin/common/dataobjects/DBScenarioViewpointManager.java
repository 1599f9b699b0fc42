// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioViewpointManager): lists of DBScenarioViewpoint rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;
import java.sql.SQLException;

/**
 * The viewpoints of one scenario.
 */
public class DBScenarioViewpointManager extends DataObjectManager<DBScenarioViewpoint> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the viewpoints of the scenario, loaded.
     * @param scenario the scenario.
     */
    public DBScenarioViewpointManager(DBScenario scenario) {
        super(DBScenarioViewpoint::new);
        addFilter("SCENARIO_ID", scenario.getPrimaryKey());
        load();
    }

    /**
     * Deletes the viewpoints of a scenario from the database.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    public static void deleteAll(int scenarioId) throws SQLException {
        DBScenarioViewpoint.deleteAll(scenarioId);
    }
}
