// Stand-in for the maker's com.symelin.common.dataobjects library (DBPrivilegeGroupAssocManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The privileges of one privilege group.
 */
public class DBPrivilegeGroupAssocManager extends DataObjectManager<DBPrivilegeGroupAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * The privileges of a group, loaded.
     * @param group the group
     */
    public DBPrivilegeGroupAssocManager(DBPrivilegeGroup group) {
        super(DBPrivilegeGroupAssoc::new);
        setOrderBy("PRIVILEGE_GROUP_ASSOC_ID");
        addDynamicFilter("PRIVILEGE_GROUP_ID", group::getPrivilegeGroupId);
        load();
    }
}
