// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSessionHubManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Session hubs: all, those of a session, or those driven by a trainee.
 */
public class DBSimSessionHubManager extends DataObjectManager<DBSimSessionHub> {

    private static final long serialVersionUID = 1L;

    /**
     * All session hubs (call load()).
     */
    public DBSimSessionHubManager() {
        super(DBSimSessionHub::new);
        setOrderBy("SESSION_ID, HUB_ID");
    }

    /**
     * The hubs of a session, loaded.
     * @param session the session
     */
    public DBSimSessionHubManager(DBSimSession session) {
        super(DBSimSessionHub::new);
        setOrderBy("SESSION_ID, HUB_ID");
        addFilter("SESSION_ID", session.getSessionId());
        load();
    }

    /**
     * The hubs driven by a trainee, loaded.
     * @param driver the trainee
     */
    public DBSimSessionHubManager(DBSimTrainee driver) {
        super(DBSimSessionHub::new);
        setOrderBy("SESSION_ID, HUB_ID");
        addFilter("DRIVER_ID", driver.getUserId());
        load();
    }
}
