// Stand-in for the maker's com.symelin.common.dataobjects library (DBLocation): the LOCATION table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A location (e.g. a camera or driver position) on trains of a train type, or on a car: a type, a hub mode
 * and offsets from the train or car.
 */
public class DBLocation extends DataObject {

    /** The table. */
    public static final String TABLE = "LOCATION";

    /**
     * Creates an empty (new) row.
     */
    public DBLocation() {
        super(TABLE, "LOCATION_ID");
    }

    /**
     * @return the location id.
     */
    public int getLocationId() {
        return getInt("LOCATION_ID");
    }

    /**
     * @return the location name.
     */
    public String getLocationName() {
        return getString("LOCATION_NAME");
    }

    /**
     * @return the location type id.
     */
    public int getLocationTypeId() {
        return getInt("LOCATION_TYPE_ID");
    }

    /**
     * @return the hub mode id.
     */
    public int getHubModeId() {
        return getInt("HUB_MODE_ID");
    }

    /**
     * @return the x offset.
     */
    public double getXOffset() {
        return getDouble("X_OFFSET");
    }

    /**
     * @return the y offset.
     */
    public double getYOffset() {
        return getDouble("Y_OFFSET");
    }

    /**
     * @return the z offset.
     */
    public double getZOffset() {
        return getDouble("Z_OFFSET");
    }

    /**
     * @return the heading offset, in degrees.
     */
    public double getHeadingOffset() {
        return getDouble("HEADING_OFFSET");
    }

    /**
     * @return the pitch offset, in degrees.
     */
    public double getPitchOffset() {
        return getDouble("PITCH_OFFSET");
    }

    /**
     * @return the roll offset, in degrees.
     */
    public double getRollOffset() {
        return getDouble("ROLL_OFFSET");
    }
}
