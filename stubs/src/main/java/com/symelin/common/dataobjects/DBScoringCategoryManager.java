// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringCategoryManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scoring categories.
 */
public class DBScoringCategoryManager extends DataObjectManager<DBScoringCategory> {

    private static final long serialVersionUID = 1L;

    /**
     * All categories (call load()).
     */
    public DBScoringCategoryManager() {
        super(DBScoringCategory::new);
        setOrderBy("CATEGORY_ID");
    }

    /**
     * @return the shared list of all categories, loaded on first use.
     */
    public static DBScoringCategoryManager getReference() {
        return reference(DBScoringCategoryManager.class, DBScoringCategoryManager::new);
    }
}
