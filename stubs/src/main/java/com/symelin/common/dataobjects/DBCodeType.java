// Stand-in for the maker's com.symelin.common.dataobjects library (DBCodeType): codes over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A code type (a list of codes): table CODE_TYPE.
 */
public class DBCodeType extends DataObject {

    /** The table. */
    public static final String TABLE = "CODE_TYPE";

    /**
     * An empty code type row (saved as a new row).
     */
    public DBCodeType() {
        super(TABLE, "CODE_TYPE_ID");
    }

    /**
     * @return the code type id (key).
     */
    public int getCodeTypeId() {
        return getInt("CODE_TYPE_ID");
    }

    /**
     * @return the code type name.
     */
    public String getCodeTypeName() {
        return getString("CODE_TYPE_NAME");
    }
}
