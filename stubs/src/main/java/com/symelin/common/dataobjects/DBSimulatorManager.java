// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimulatorManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All simulators.
 */
public class DBSimulatorManager extends DataObjectManager<DBSimulator> {

    private static final long serialVersionUID = 1L;

    /**
     * All simulators (call load()).
     */
    public DBSimulatorManager() {
        super(DBSimulator::new);
        setOrderBy("SIMULATOR_ID");
    }
}
