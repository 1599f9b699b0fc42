// Stand-in for the maker's com.symelin.common.dataobjects library (DBPremiership): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A premiership (ranking) entry earned in a session: table PREMIERSHIP.
 */
public class DBPremiership extends DataObject {

    /** The table. */
    public static final String TABLE = "PREMIERSHIP";

    /**
     * An empty premiership row (saved as a new row).
     */
    public DBPremiership() {
        super(TABLE, "PREMIERSHIP_ID");
    }
}
