// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringCategoryWeightManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The category weights of one weight scheme.
 */
public class DBScoringCategoryWeightManager extends DataObjectManager<DBScoringCategoryWeight> {

    private static final long serialVersionUID = 1L;

    /**
     * The category weights (setParent, then load()).
     */
    public DBScoringCategoryWeightManager() {
        super(DBScoringCategoryWeight::new);
        setOrderBy("SCORING_CATEGORY_WEIGHT_ID");
    }

    /**
     * @return the shared category weights list (setParent, then reload()).
     */
    public static DBScoringCategoryWeightManager getReference() {
        return reference(DBScoringCategoryWeightManager.class, DBScoringCategoryWeightManager::new);
    }

    /**
     * Restricts the next loads to the weights of a scheme.
     * @param scheme the scheme.
     */
    public void setParent(DBScoringWeightScheme scheme) {
        clearFilters();
        addFilter("SCHEME_ID", scheme.getSchemeId());
    }
}
