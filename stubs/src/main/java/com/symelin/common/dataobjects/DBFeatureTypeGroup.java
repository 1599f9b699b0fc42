// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeGroup): the FEATURE_TYPE_GROUP table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A group of feature types (e.g. "Signal", "Switch").
 */
public class DBFeatureTypeGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_TYPE_GROUP";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureTypeGroup() {
        super(TABLE, "FEATURE_TYPE_GROUP_ID");
    }

    /**
     * @return the feature type group id.
     */
    public int getFeatureTypeGroupId() {
        return getInt("FEATURE_TYPE_GROUP_ID");
    }

    /**
     * @return the feature type group name.
     */
    public String getFeatureTypeGroupName() {
        return getString("FEATURE_TYPE_GROUP_NAME");
    }
}
