// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringRuleWeight): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The weight of a scoring rule in a weight scheme: table SCORING_RULE_WEIGHT.
 */
public class DBScoringRuleWeight extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_RULE_WEIGHT";

    /**
     * An empty scoring rule weight row (saved as a new row).
     */
    public DBScoringRuleWeight() {
        super(TABLE, "SCORING_RULE_WEIGHT_ID");
    }

    /**
     * @param value the scheme id.
     */
    public void setSchemeId(int value) {
        set("SCHEME_ID", value);
    }

    /**
     * @param value the id of the rule's category.
     */
    public void setCategoryId(int value) {
        set("CATEGORY_ID", value);
    }

    /**
     * @return the weight.
     */
    public float getWeight() {
        return getFloat("WEIGHT");
    }

    /**
     * @param value the weight.
     */
    public void setWeight(float value) {
        set("WEIGHT", value);
    }

    /**
     * @return the rule, or null if unknown.
     */
    public DBScoringRule getRule() {
        return loadByKey(new DBScoringRule(), getInt("RULE_ID"));
    }

    /**
     * @param value the rule (null for none).
     */
    public void setRule(DBScoringRule value) {
        set("RULE_ID", value == null ? null : value.getScoringRuleId());
    }
}
