// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioTrainManager): lists of DBScenarioTrain rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * The trains of one scenario.
 */
public class DBScenarioTrainManager extends DataObjectManager<DBScenarioTrain> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the trains of the scenario, loaded.
     * @param scenario the scenario.
     */
    public DBScenarioTrainManager(DBScenario scenario) {
        super(DBScenarioTrain::new);
        addFilter("SCENARIO_ID", scenario.getPrimaryKey());
        load();
    }

    /**
     * Deletes the trains of a scenario from the database, with their virtual locations.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    public static void deleteAll(int scenarioId) throws SQLException {
        DBScenarioTrain.deleteAll(scenarioId);
    }

    /**
     * @return the loaded trains (read-only view).
     */
    public List<DBScenarioTrain> getScenarioTrains() {
        return Collections.unmodifiableList(this);
    }
}
