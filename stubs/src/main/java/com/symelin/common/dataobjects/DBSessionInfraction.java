// Stand-in for the maker's com.symelin.common.dataobjects library (DBSessionInfraction): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * An infraction (rule broken) recorded during a session: table SESSION_INFRACTION.
 */
public class DBSessionInfraction extends DataObject {

    /** The table. */
    public static final String TABLE = "SESSION_INFRACTION";

    /**
     * An empty session infraction row (saved as a new row).
     */
    public DBSessionInfraction() {
        super(TABLE, "SESSION_INFRACTION_ID");
    }
}
