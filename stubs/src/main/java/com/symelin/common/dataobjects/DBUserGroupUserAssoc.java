// Stand-in for the maker's com.symelin.common.dataobjects library (DBUserGroupUserAssoc): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The membership of a user in a user group: table USER_GROUP_USER_ASSOC.
 */
public class DBUserGroupUserAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "USER_GROUP_USER_ASSOC";

    /**
     * An empty user group user assoc row (saved as a new row).
     */
    public DBUserGroupUserAssoc() {
        super(TABLE, "USER_GROUP_USER_ASSOC_ID");
    }

    /**
     * @return the group id.
     */
    public int getUserGroupId() {
        return getInt("USER_GROUP_ID");
    }

    /**
     * @param value the group id.
     */
    public void setUserGroupId(int value) {
        set("USER_GROUP_ID", value);
    }

    /**
     * @return the user id.
     */
    public int getSimUserId() {
        return getInt("SIM_USER_ID");
    }

    /**
     * @param value the user id.
     */
    public void setSimUserId(int value) {
        set("SIM_USER_ID", value);
    }

    /**
     * @return the group, or null if it does not exist.
     */
    public DBUserGroup getUserGroup() {
        return loadByKey(new DBUserGroup(), getUserGroupId());
    }
}
