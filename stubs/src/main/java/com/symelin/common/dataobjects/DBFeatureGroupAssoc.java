// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGroupAssoc): feature groups over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The membership of a feature type in a feature group: table FEATURE_GROUP_ASSOC.
 */
public class DBFeatureGroupAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_GROUP_ASSOC";

    /**
     * An empty feature group assoc row (saved as a new row).
     */
    public DBFeatureGroupAssoc() {
        super(TABLE, "FEATURE_GROUP_ASSOC_ID");
    }

    /**
     * @return the group id.
     */
    public int getFeatureGroupId() {
        return getInt("FEATURE_GROUP_ID");
    }

    /**
     * @param value the group id.
     */
    public void setFeatureGroupId(int value) {
        set("FEATURE_GROUP_ID", value);
    }

    /**
     * @return the feature type id.
     */
    public int getFeatureTypeId() {
        return getInt("FEATURE_TYPE_ID");
    }

    /**
     * @param value the feature type id.
     */
    public void setFeatureTypeId(int value) {
        set("FEATURE_TYPE_ID", value);
    }

    /**
     * @return the feature type, or null if it does not exist.
     */
    public DBFeatureType getFeatureType() {
        return loadByKey(new DBFeatureType(), getFeatureTypeId());
    }
}
