// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrackNetworkSkinManager): lists of DBTrackNetworkSkin rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The skins of one track network, by name.
 */
public class DBTrackNetworkSkinManager extends DataObjectManager<DBTrackNetworkSkin> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the skins of the track network, loaded.
     * @param trackNetwork the track network.
     */
    public DBTrackNetworkSkinManager(DBTrackNetwork trackNetwork) {
        super(DBTrackNetworkSkin::new);
        addFilter("TRACK_NETWORK_ID", trackNetwork.getTrackNetworkId());
        setOrderBy("NAME");
        load();
    }
}
