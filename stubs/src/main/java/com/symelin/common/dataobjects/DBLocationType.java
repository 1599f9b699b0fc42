// Stand-in for the maker's com.symelin.common.dataobjects library (DBLocationType): the LOCATION_TYPE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A kind of location.
 */
public class DBLocationType extends DataObject {

    /** The table. */
    public static final String TABLE = "LOCATION_TYPE";

    /**
     * Creates an empty (new) row.
     */
    public DBLocationType() {
        super(TABLE, "LOCATION_TYPE_ID");
    }

    /**
     * @return the location type id.
     */
    public int getLocationTypeId() {
        return getInt("LOCATION_TYPE_ID");
    }

    /**
     * @return the location type name.
     */
    public String getLocationTypeName() {
        return getString("LOCATION_TYPE_NAME");
    }
}
