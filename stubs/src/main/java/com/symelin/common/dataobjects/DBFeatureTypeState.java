// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeState): the FEATURE_TYPE_STATE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A state that features of one feature type can be in (e.g. a signal aspect), whether it is the
 * type's default state and whether the user may select it.
 */
public class DBFeatureTypeState extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_TYPE_STATE";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureTypeState() {
        super(TABLE, "FEATURE_TYPE_STATE_ID");
    }

    /**
     * @return the state id.
     */
    public int getFeatureTypeStateId() {
        return getInt("FEATURE_TYPE_STATE_ID");
    }

    /**
     * @param featureTypeStateId the state id.
     */
    public void setFeatureTypeStateId(int featureTypeStateId) {
        set("FEATURE_TYPE_STATE_ID", featureTypeStateId);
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
     * @return the state name.
     */
    public String getFeatureTypeStateName() {
        return getString("FEATURE_TYPE_STATE_NAME");
    }

    /**
     * @return true for the default state of the feature type.
     */
    public boolean isDefaultState() {
        return getBoolean("DEFAULT_STATE");
    }

    /**
     * @return true if the user may select the state.
     */
    public boolean isUserSelectable() {
        return getBoolean("USER_SELECTABLE");
    }
}
