// Stand-in for the maker's com.symelin.common.dataobjects library (DBUserGroup): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A named group of users: table USER_GROUP.
 */
public class DBUserGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "USER_GROUP";

    /**
     * An empty user group row (saved as a new row).
     */
    public DBUserGroup() {
        super(TABLE, "USER_GROUP_ID");
    }

    /**
     * @return the group id (key).
     */
    public int getUserGroupId() {
        return getInt("USER_GROUP_ID");
    }

    /**
     * @param value the group id (key).
     */
    public void setUserGroupId(int value) {
        set("USER_GROUP_ID", value);
    }

    /**
     * @return the group name.
     */
    public String getUserGroupName() {
        return getString("USER_GROUP_NAME");
    }

    /**
     * @param value the group name.
     */
    public void setUserGroupName(String value) {
        set("USER_GROUP_NAME", value);
    }

    /**
     * @return the group's user associations, loaded.
     */
    public DBUserGroupUserAssocManager getUserGroupUserAssocManager() {
        return new DBUserGroupUserAssocManager(this);
    }

    /**
     * A group needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getUserGroupName() == null || getUserGroupName().trim().isEmpty()) {
            messages.addError("The user group has no name.");
        }
    }
}
