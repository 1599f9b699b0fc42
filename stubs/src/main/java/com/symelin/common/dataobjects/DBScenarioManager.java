// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioManager): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Scenarios: all, or those on a track network, using a train, or started from a session snapshot.
 */
public class DBScenarioManager extends DataObjectManager<DBScenario> {

    private static final long serialVersionUID = 1L;

    /**
     * All scenarios (call load()).
     */
    public DBScenarioManager() {
        super(DBScenario::new);
        setOrderBy("DESCRIPTION, SCENARIO_ID");
    }

    /**
     * The scenarios on a track network, loaded.
     * @param track the track network
     */
    public DBScenarioManager(DBTrackNetwork track) {
        super(DBScenario::new);
        setOrderBy("DESCRIPTION, SCENARIO_ID");
        addFilter("TRACK_NETWORK_ID", track.getTrackNetworkId());
        load();
    }

    /**
     * The scenarios using a train (as a scenario train), loaded.
     * @param train the train
     */
    public DBScenarioManager(DBTrain train) {
        super(DBScenario::new);
        setOrderBy("DESCRIPTION, SCENARIO_ID");
        setWhere("SCENARIO_ID IN (SELECT SCENARIO_ID FROM SCENARIO_TRAIN WHERE TRAIN_ID = ?)", train.getTrainId());
        load();
    }

    /**
     * The scenarios started from a session snapshot, loaded.
     * @param snapshot the snapshot
     */
    public DBScenarioManager(DBSessionSnapshot snapshot) {
        super(DBScenario::new);
        setOrderBy("DESCRIPTION, SCENARIO_ID");
        addFilter("SESSION_SNAPSHOT_ID", snapshot.getSessionSnapshotId());
        load();
    }
}
