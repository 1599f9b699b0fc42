// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimInstructorManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All instructors.
 */
public class DBSimInstructorManager extends DataObjectManager<DBSimInstructor> {

    private static final long serialVersionUID = 1L;

    /**
     * All instructors (call load()).
     */
    public DBSimInstructorManager() {
        super(DBSimInstructor::new);
        setOrderBy("USER_ID");
    }
}
