// Stand-in for the maker's com.symelin.common.dataobjects library (DBPremiershipManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The premiership entries of a session.
 */
public class DBPremiershipManager extends DataObjectManager<DBPremiership> {

    private static final long serialVersionUID = 1L;

    /**
     * The premiership entries of a session, loaded.
     * @param session the session
     */
    public DBPremiershipManager(DBSimSession session) {
        super(DBPremiership::new);
        setOrderBy("PREMIERSHIP_ID");
        addFilter("SESSION_ID", session.getSessionId());
        load();
    }
}
