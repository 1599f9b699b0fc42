// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrackNetworkManager): lists of DBTrackNetwork rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The track networks, by name.
 */
public class DBTrackNetworkManager extends DataObjectManager<DBTrackNetwork> {

    private static final long serialVersionUID = 1L;

    /**
     * Which track networks to load.
     */
    public enum LoadDeletable {
        /** Every track network. */
        ALL,
        /** Only the track networks that may be deleted (those imported as deletable). */
        DELETABLE_ONLY
    }

    /**
     * Creates an empty list; load() then loads every track network.
     */
    public DBTrackNetworkManager() {
        super(DBTrackNetwork::new);
        setOrderBy("TRACK_NETWORK_NAME");
    }

    /**
     * Creates an empty list; load() then loads the chosen track networks.
     * @param which which track networks to load.
     */
    public DBTrackNetworkManager(LoadDeletable which) {
        this();
        if (which == LoadDeletable.DELETABLE_ONLY) {
            addFilter("DELETABLE", Boolean.TRUE);
        }
    }
}
