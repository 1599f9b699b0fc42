// Stand-in for the maker's com.symelin.common.dataobjects library (DBSegmentManager): lists of DBSegment rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The segments of one track network, by segment id.
 */
public class DBSegmentManager extends DataObjectManager<DBSegment> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the segments of the track network, loaded.
     * @param trackNetwork the track network.
     */
    public DBSegmentManager(DBTrackNetwork trackNetwork) {
        super(DBSegment::new);
        addFilter("TRACK_NETWORK_ID", trackNetwork.getTrackNetworkId());
        setOrderBy("SEGMENT_ID");
        load();
    }
}
