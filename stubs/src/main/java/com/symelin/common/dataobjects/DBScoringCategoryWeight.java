// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringCategoryWeight): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The weight of a scoring category in a weight scheme: table SCORING_CATEGORY_WEIGHT.
 */
public class DBScoringCategoryWeight extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_CATEGORY_WEIGHT";

    /**
     * An empty scoring category weight row (saved as a new row).
     */
    public DBScoringCategoryWeight() {
        super(TABLE, "SCORING_CATEGORY_WEIGHT_ID");
    }

    /**
     * @param value the scheme id.
     */
    public void setSchemeId(int value) {
        set("SCHEME_ID", value);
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
     * @return the category, or null if unknown.
     */
    public DBScoringCategory getCategory() {
        return loadByKey(new DBScoringCategory(), getInt("CATEGORY_ID"));
    }

    /**
     * @param value the category (null for none).
     */
    public void setCategory(DBScoringCategory value) {
        set("CATEGORY_ID", value == null ? null : value.getCategoryId());
    }
}
