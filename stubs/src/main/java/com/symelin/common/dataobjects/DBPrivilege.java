// Stand-in for the maker's com.symelin.common.dataobjects library (DBPrivilege): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A privilege, named as in the program's Privilege enum: table PRIVILEGE.
 */
public class DBPrivilege extends DataObject {

    /** The table. */
    public static final String TABLE = "PRIVILEGE";

    /**
     * An empty privilege row (saved as a new row).
     */
    public DBPrivilege() {
        super(TABLE, "PRIVILEGE_ID");
    }

    /**
     * @return the privilege id (key).
     */
    public int getPrivilegeId() {
        return getInt("PRIVILEGE_ID");
    }

    /**
     * @return the privilege name.
     */
    public String getPrivilegeName() {
        return getString("PRIVILEGE_NAME");
    }
}
