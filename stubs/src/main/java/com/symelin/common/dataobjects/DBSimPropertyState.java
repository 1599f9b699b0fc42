// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyState): the SIM_PROPERTY_STATE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A state a simulator property can be in (e.g. "Open").
 */
public class DBSimPropertyState extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_PROPERTY_STATE";

    /**
     * Creates an empty (new) row.
     */
    public DBSimPropertyState() {
        super(TABLE, "SIM_PROPERTY_STATE_ID");
    }

    /**
     * @return the state id.
     */
    public int getSimPropertyStateId() {
        return getInt("SIM_PROPERTY_STATE_ID");
    }

    /**
     * @param simPropertyStateId the state id.
     */
    public void setSimPropertyStateId(int simPropertyStateId) {
        set("SIM_PROPERTY_STATE_ID", simPropertyStateId);
    }

    /**
     * @return the name shown to the user.
     */
    public String getDisplayName() {
        return getString("DISPLAY_NAME");
    }
}
