// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionInfractionManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The infractions of a session.
 */
public class DBSessionInfractionManager extends DataObjectManager<DBSessionInfraction> {

    private static final long serialVersionUID = 1L;

    /**
     * The infractions of a session, loaded.
     * @param session the session
     */
    public DBSessionInfractionManager(DBSimSession session) {
        super(DBSessionInfraction::new);
        setOrderBy("SESSION_INFRACTION_ID");
        addFilter("SESSION_ID", session.getSessionId());
        load();
    }
}
