// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimTraineeManager): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All trainees.
 */
public class DBSimTraineeManager extends DataObjectManager<DBSimTrainee> {

    private static final long serialVersionUID = 1L;

    /**
     * All trainees (call load()).
     */
    public DBSimTraineeManager() {
        super(DBSimTrainee::new);
        setOrderBy("USER_ID");
    }
}
