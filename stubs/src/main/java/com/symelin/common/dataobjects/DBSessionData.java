// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionData): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * Data recorded during a session: table SESSION_DATA.
 */
public class DBSessionData extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_DATA";

    /**
     * An empty session data row (saved as a new row).
     */
    public DBSessionData() {
        super(TABLE, "SESSION_DATA_ID");
    }

    /**
     * @param session a session.
     * @return the recorded data rows of the session.
     */
    public static List<DBSessionData> loadChildren(DBSimSession session) {
        return loadList(DBSessionData::new, "SESSION_ID = ?", session.getSessionId());
    }
}
