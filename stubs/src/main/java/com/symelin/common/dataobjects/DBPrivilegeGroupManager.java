// Stand-in for the maker's com.symelin.common.dataobjects library (DBPrivilegeGroupManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All privilege groups, by name.
 */
public class DBPrivilegeGroupManager extends DataObjectManager<DBPrivilegeGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * All privilege groups (call load()).
     */
    public DBPrivilegeGroupManager() {
        super(DBPrivilegeGroup::new);
        setOrderBy("PRIVILEGE_GROUP_NAME, PRIVILEGE_GROUP_ID");
    }
}
