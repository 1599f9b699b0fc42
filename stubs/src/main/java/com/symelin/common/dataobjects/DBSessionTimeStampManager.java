// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionTimeStampManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The time stamps of a session.
 */
public class DBSessionTimeStampManager extends DataObjectManager<DBSessionTimeStamp> {

    private static final long serialVersionUID = 1L;

    /**
     * The time stamps of a session, loaded.
     * @param session the session
     */
    public DBSessionTimeStampManager(DBSimSession session) {
        super(DBSessionTimeStamp::new);
        setOrderBy("SESSION_TIME_STAMP_ID");
        addFilter("SESSION_ID", session.getSessionId());
        load();
    }
}
