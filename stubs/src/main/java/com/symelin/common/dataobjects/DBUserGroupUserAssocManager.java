// Stand-in for the maker's com.symelin.common.dataobjects library (DBUserGroupUserAssocManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * User-group memberships: all, or those of one group.
 */
public class DBUserGroupUserAssocManager extends DataObjectManager<DBUserGroupUserAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * All memberships (call load()).
     */
    public DBUserGroupUserAssocManager() {
        super(DBUserGroupUserAssoc::new);
        setOrderBy("USER_GROUP_USER_ASSOC_ID");
    }

    /**
     * The memberships of a group, loaded.
     * @param group the group
     */
    public DBUserGroupUserAssocManager(DBUserGroup group) {
        super(DBUserGroupUserAssoc::new);
        setOrderBy("USER_GROUP_USER_ASSOC_ID");
        addDynamicFilter("USER_GROUP_ID", group::getUserGroupId);
        load();
    }

    /**
     * @param index a position.
     * @return the membership at that position.
     */
    public DBUserGroupUserAssoc getUserGroupUserAssocAt(int index) {
        return get(index);
    }
}
