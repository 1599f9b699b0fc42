// Stand-in for the maker's com.symelin.common.dataobjects library (DBCode): codes over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A code (a named value of a code type, e.g. car type MCA): table CODE.
 */
public class DBCode extends DataObject {

    /** The table. */
    public static final String TABLE = "CODE";

    /**
     * An empty code row (saved as a new row).
     */
    public DBCode() {
        super(TABLE, "CODE_ID");
    }

    /**
     * @return the code id (key).
     */
    public int getCodeId() {
        return getInt("CODE_ID");
    }

    /**
     * @return the id of the code type.
     */
    public int getCodeTypeId() {
        return getInt("CODE_TYPE_ID");
    }

    /**
     * @return the code name.
     */
    public String getCodeName() {
        return getString("CODE_NAME");
    }
}
