// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeProperty): the FEATURE_TYPE_PROPERTY table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A property defined for a feature type (e.g. "Initial State"): numeric (with units) or text, and
 * whether it is displayed.
 */
public class DBFeatureTypeProperty extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_TYPE_PROPERTY";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureTypeProperty() {
        super(TABLE, "FEATURE_TYPE_PROPERTY_ID");
    }

    /**
     * @return the property id.
     */
    public int getFeatureTypePropertyId() {
        return getInt("FEATURE_TYPE_PROPERTY_ID");
    }

    /**
     * @return the feature type id.
     */
    public int getFeatureTypeId() {
        return getInt("FEATURE_TYPE_ID");
    }

    /**
     * @return the property name.
     */
    public String getFeatureTypePropertyName() {
        return getString("FEATURE_TYPE_PROPERTY_NAME");
    }

    /**
     * @return the units of a numeric property.
     */
    public String getUnits() {
        return getString("UNITS");
    }

    /**
     * @return true for a text property, false for a numeric one.
     */
    public boolean isText() {
        return getBoolean("TEXT");
    }

    /**
     * @return true if the property is displayed.
     */
    public boolean isDisplayed() {
        return getBoolean("DISPLAYED");
    }
}
