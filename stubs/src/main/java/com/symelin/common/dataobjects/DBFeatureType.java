// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureType): the FEATURE_TYPE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A kind of feature (e.g. "Transponder"), belonging to a feature type group.
 */
public class DBFeatureType extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_TYPE";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureType() {
        super(TABLE, "FEATURE_TYPE_ID");
    }

    /**
     * @return the feature type id.
     */
    public int getFeatureTypeId() {
        return getInt("FEATURE_TYPE_ID");
    }

    /**
     * @param featureTypeId the feature type id.
     */
    public void setFeatureTypeId(int featureTypeId) {
        set("FEATURE_TYPE_ID", featureTypeId);
    }

    /**
     * @return the feature type name.
     */
    public String getFeatureTypeName() {
        return getString("FEATURE_TYPE_NAME");
    }

    /**
     * @return the feature type group id.
     */
    public int getFeatureTypeGroupId() {
        return getInt("FEATURE_TYPE_GROUP_ID");
    }

    /**
     * @return true if scenario authors may add features of this type.
     */
    public boolean isModifiable() {
        return getBoolean("MODIFIABLE");
    }

    /**
     * @return the feature type group, or null if there is no such group.
     */
    public DBFeatureTypeGroup getFeatureTypeGroup() {
        return loadByKey(new DBFeatureTypeGroup(), getFeatureTypeGroupId());
    }

    /**
     * @return the properties defined for this feature type, loaded.
     */
    public DBFeatureTypePropertyManager getFeatureTypeProperties() {
        return new DBFeatureTypePropertyManager(this);
    }
}
