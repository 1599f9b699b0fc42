// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Trains, by name: all, or those of the train types of one simulator.
 */
public class DBTrainManager extends DataObjectManager<DBTrain> {

    private static final long serialVersionUID = 1L;

    /**
     * All trains (call load()).
     */
    public DBTrainManager() {
        super(DBTrain::new);
        setOrderBy("DESCRIPTION, TRAIN_ID");
    }

    /**
     * Restricts the next loads to the trains whose train type is simulated by the simulator
     * (or by all simulators).
     * @param simulator the simulator, or null for all trains.
     */
    public void setParent(DBSimulator simulator) {
        clearFilters();
        if (simulator != null) {
            setWhere("TRAIN_TYPE_ID IN (SELECT TRAIN_TYPE_ID FROM TRAIN_TYPE WHERE SIMULATOR_ID = ? OR SIMULATOR_ID IS NULL)",
                    simulator.getSimulatorId());
        }
    }
}
