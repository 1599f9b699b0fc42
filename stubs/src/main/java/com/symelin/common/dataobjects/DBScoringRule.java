// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringRule): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A scoring rule, of one category: table SCORING_RULE.
 */
public class DBScoringRule extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_RULE";

    /**
     * An empty scoring rule row (saved as a new row).
     */
    public DBScoringRule() {
        super(TABLE, "RULE_ID");
    }

    /**
     * @return the rule id (key).
     */
    public int getScoringRuleId() {
        return getInt("RULE_ID");
    }

    /**
     * @param value the rule id (key).
     */
    public void setScoringRuleId(int value) {
        set("RULE_ID", value);
    }

    /**
     * @return the category id.
     */
    public int getCategoryId() {
        return getInt("CATEGORY_ID");
    }

    /**
     * @return the name.
     */
    public String getName() {
        return getString("NAME");
    }

    /**
     * @return the short description.
     */
    public String getDescriptionShort() {
        return getString("DESCRIPTION_SHORT");
    }

    /**
     * @return the long description.
     */
    public String getDescriptionLong() {
        return getString("DESCRIPTION_LONG");
    }

    /**
     * @return the rule's category, or null if unknown.
     */
    public DBScoringCategory getCategory() {
        return loadByKey(new DBScoringCategory(), getCategoryId());
    }
}
