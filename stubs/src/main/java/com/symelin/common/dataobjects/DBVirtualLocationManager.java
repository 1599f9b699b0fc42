// Stand-in for the maker's com.symelin.common.dataobjects library (DBVirtualLocationManager): lists of DBVirtualLocation rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The virtual locations of one scenario train.
 */
public class DBVirtualLocationManager extends DataObjectManager<DBVirtualLocation> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the virtual locations of the scenario train, loaded.
     * @param scenarioTrain the scenario train.
     */
    public DBVirtualLocationManager(DBScenarioTrain scenarioTrain) {
        super(DBVirtualLocation::new);
        addFilter("SCENARIO_TRAIN_ID", scenarioTrain.getScenarioTrainId());
        load();
    }
}
