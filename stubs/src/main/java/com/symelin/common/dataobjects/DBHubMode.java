// Stand-in for the maker's com.symelin.common.dataobjects library (DBHubMode): the HUB_MODE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A hub mode of a location.
 */
public class DBHubMode extends DataObject {

    /** The table. */
    public static final String TABLE = "HUB_MODE";

    /**
     * Creates an empty (new) row.
     */
    public DBHubMode() {
        super(TABLE, "HUB_MODE_ID");
    }

    /**
     * @return the hub mode id.
     */
    public int getHubModeId() {
        return getInt("HUB_MODE_ID");
    }

    /**
     * @return the hub mode name.
     */
    public String getHubModeName() {
        return getString("HUB_MODE_NAME");
    }
}
