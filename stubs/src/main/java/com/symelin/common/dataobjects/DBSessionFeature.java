// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionFeature): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.List;

/**
 * The state of a feature recorded during a session: table SESSION_FEATURE.
 */
public class DBSessionFeature extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_FEATURE";

    /**
     * An empty session feature row (saved as a new row).
     */
    public DBSessionFeature() {
        super(TABLE, "SESSION_FEATURE_ID");
    }

    /**
     * @param session a session.
     * @return the feature states of the session.
     */
    public static List<DBSessionFeature> loadChildren(DBSimSession session) {
        return loadList(DBSessionFeature::new, "SESSION_ID = ?", session.getSessionId());
    }
}
