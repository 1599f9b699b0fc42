// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringRuleWeightManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The rule weights of one weight scheme.
 */
public class DBScoringRuleWeightManager extends DataObjectManager<DBScoringRuleWeight> {

    private static final long serialVersionUID = 1L;

    /**
     * The rule weights (setParent, then load()).
     */
    public DBScoringRuleWeightManager() {
        super(DBScoringRuleWeight::new);
        setOrderBy("SCORING_RULE_WEIGHT_ID");
    }

    /**
     * @return the shared rule weights list (setParent, then reload()).
     */
    public static DBScoringRuleWeightManager getReference() {
        return reference(DBScoringRuleWeightManager.class, DBScoringRuleWeightManager::new);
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
