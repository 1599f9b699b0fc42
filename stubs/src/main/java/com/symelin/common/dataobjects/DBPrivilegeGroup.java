// Stand-in for the maker's com.symelin.common.dataobjects library (DBPrivilegeGroup): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A named set of privileges given to instructors: table PRIVILEGE_GROUP.
 */
public class DBPrivilegeGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "PRIVILEGE_GROUP";

    /**
     * An empty privilege group row (saved as a new row).
     */
    public DBPrivilegeGroup() {
        super(TABLE, "PRIVILEGE_GROUP_ID");
    }

    /**
     * @return the group id (key).
     */
    public int getPrivilegeGroupId() {
        return getInt("PRIVILEGE_GROUP_ID");
    }

    /**
     * @return the group name.
     */
    public String getPrivilegeGroupName() {
        return getString("PRIVILEGE_GROUP_NAME");
    }

    /**
     * @return the group's privilege associations, loaded.
     */
    public DBPrivilegeGroupAssocManager getAssociations() {
        return new DBPrivilegeGroupAssocManager(this);
    }
}
