// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringParameterManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scoring parameters.
 */
public class DBScoringParameterManager extends DataObjectManager<DBScoringParameter> {

    private static final long serialVersionUID = 1L;

    /**
     * All parameters (call load()).
     */
    public DBScoringParameterManager() {
        super(DBScoringParameter::new);
        setOrderBy("PARAMETER_ID");
    }

    /**
     * @return the shared list of all parameters, loaded on first use.
     */
    public static DBScoringParameterManager getReference() {
        return reference(DBScoringParameterManager.class, DBScoringParameterManager::new);
    }
}
