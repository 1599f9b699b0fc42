// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringRuleManager): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All scoring rules.
 */
public class DBScoringRuleManager extends DataObjectManager<DBScoringRule> {

    private static final long serialVersionUID = 1L;

    /**
     * All rules (call load()).
     */
    public DBScoringRuleManager() {
        super(DBScoringRule::new);
        setOrderBy("RULE_ID");
    }
}
