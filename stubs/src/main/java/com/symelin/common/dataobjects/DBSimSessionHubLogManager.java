// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSessionHubLogManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The whole session log, by start date.
 */
public class DBSimSessionHubLogManager extends DataObjectManager<DBSimSessionHubLog> {

    private static final long serialVersionUID = 1L;

    /**
     * The session log (call load()).
     */
    public DBSimSessionHubLogManager() {
        super(DBSimSessionHubLog::new);
        setOrderBy("WALL_CLOCK_START_DATE, SESSION_ID, SIM_SESSION_HUB_ID");
    }
}
