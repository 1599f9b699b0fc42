// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringWeightSchemeManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scoring weight schemes, by name.
 */
public class DBScoringWeightSchemeManager extends DataObjectManager<DBScoringWeightScheme> {

    private static final long serialVersionUID = 1L;

    /**
     * All schemes (call load()).
     */
    public DBScoringWeightSchemeManager() {
        super(DBScoringWeightScheme::new);
        setOrderBy("NAME, SCHEME_ID");
    }

    /**
     * @return the shared list of all schemes, loaded on first use.
     */
    public static DBScoringWeightSchemeManager getReference() {
        return reference(DBScoringWeightSchemeManager.class, DBScoringWeightSchemeManager::new);
    }
}
