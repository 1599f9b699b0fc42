// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionSummary): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * The summary (result) of a session: table SESSION_SUMMARY.
 */
public class DBSessionSummary extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_SUMMARY";

    /**
     * An empty session summary row (saved as a new row).
     */
    public DBSessionSummary() {
        super(TABLE, "SESSION_SUMMARY_ID");
    }

    /**
     * @param session a session.
     * @return the summaries of the session.
     */
    public static List<DBSessionSummary> loadChildren(DBSimSession session) {
        return loadList(DBSessionSummary::new, "SESSION_ID = ?", session.getSessionId());
    }
}
