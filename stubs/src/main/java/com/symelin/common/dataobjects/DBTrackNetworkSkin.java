// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrackNetworkSkin): the TRACK_NETWORK_SKIN table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A skin (visual appearance) of a track network.
 */
public class DBTrackNetworkSkin extends DataObject {

    /** The table. */
    public static final String TABLE = "TRACK_NETWORK_SKIN";

    /**
     * Creates an empty (new) row.
     */
    public DBTrackNetworkSkin() {
        super(TABLE, "SKIN_ID");
    }

    /**
     * @return the skin id.
     */
    public int getSkinId() {
        return getInt("SKIN_ID");
    }

    /**
     * @return the track network id.
     */
    public int getTrackNetworkId() {
        return getInt("TRACK_NETWORK_ID");
    }

    /**
     * @return the skin name.
     */
    public String getName() {
        return getString("NAME");
    }
}
