// Stand-in for the maker's com.symelin.common.dataobjects library (DBPrivilegeGroupAssoc): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The membership of a privilege in a privilege group: table PRIVILEGE_GROUP_ASSOC.
 */
public class DBPrivilegeGroupAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "PRIVILEGE_GROUP_ASSOC";

    /**
     * An empty privilege group assoc row (saved as a new row).
     */
    public DBPrivilegeGroupAssoc() {
        super(TABLE, "PRIVILEGE_GROUP_ASSOC_ID");
    }

    /**
     * @return the privilege group id.
     */
    public int getPrivilegeGroupId() {
        return getInt("PRIVILEGE_GROUP_ID");
    }

    /**
     * @return the privilege id.
     */
    public int getPrivilegeId() {
        return getInt("PRIVILEGE_ID");
    }

    /**
     * @return the privilege, or null if it does not exist.
     */
    public DBPrivilege getPrivilege() {
        return loadByKey(new DBPrivilege(), getPrivilegeId());
    }
}
