// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionSnapshot): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * A snapshot of a session, from which other sessions or scenarios may start: table SESSION_SNAPSHOT.
 */
public class DBSessionSnapshot extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_SNAPSHOT";

    /**
     * An empty session snapshot row (saved as a new row).
     */
    public DBSessionSnapshot() {
        super(TABLE, "SESSION_SNAPSHOT_ID");
    }

    /**
     * @return the snapshot id (key).
     */
    public int getSessionSnapshotId() {
        return getInt("SESSION_SNAPSHOT_ID");
    }

    /**
     * @param session a session.
     * @return the snapshots of the session.
     */
    public static List<DBSessionSnapshot> loadChildren(DBSimSession session) {
        return loadList(DBSessionSnapshot::new, "SESSION_ID = ?", session.getSessionId());
    }
}
