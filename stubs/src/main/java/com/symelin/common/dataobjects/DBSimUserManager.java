// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimUserManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All users, by last and first name.
 */
public class DBSimUserManager extends DataObjectManager<DBSimUser> {

    private static final long serialVersionUID = 1L;

    /**
     * All users (call load()).
     */
    public DBSimUserManager() {
        super(DBSimUser::new);
        setOrderBy("LAST_NAME, FIRST_NAME, USER_ID");
    }
}
