// Stand-in for the maker's com.symelin.common.dataobjects library (DBScoringCategory): scoring over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A scoring category (group of scoring rules): table SCORING_CATEGORY.
 */
public class DBScoringCategory extends DataObject {

    /** The table. */
    public static final String TABLE = "SCORING_CATEGORY";

    /**
     * An empty scoring category row (saved as a new row).
     */
    public DBScoringCategory() {
        super(TABLE, "CATEGORY_ID");
    }

    /**
     * @return the category id (key).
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
     * @return the description.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }
}
