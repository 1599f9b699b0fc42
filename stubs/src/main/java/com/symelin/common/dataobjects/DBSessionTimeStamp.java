// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionTimeStamp): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A time stamp (marked moment) of a session: table SESSION_TIME_STAMP.
 */
public class DBSessionTimeStamp extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_TIME_STAMP";

    /**
     * An empty session time stamp row (saved as a new row).
     */
    public DBSessionTimeStamp() {
        super(TABLE, "SESSION_TIME_STAMP_ID");
    }
}
