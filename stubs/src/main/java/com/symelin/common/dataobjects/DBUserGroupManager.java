// Stand-in for the maker's com.symelin.common.dataobjects library (DBUserGroupManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All user groups, by name.
 */
public class DBUserGroupManager extends DataObjectManager<DBUserGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * All user groups (call load()).
     */
    public DBUserGroupManager() {
        super(DBUserGroup::new);
        setOrderBy("USER_GROUP_NAME, USER_GROUP_ID");
    }
}
