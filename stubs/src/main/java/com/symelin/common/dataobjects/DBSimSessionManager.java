// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSessionManager): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Sessions: all, or those of a scenario, an instructor, a track network, a parent session or a snapshot.
 */
public class DBSimSessionManager extends DataObjectManager<DBSimSession> {

    private static final long serialVersionUID = 1L;

    /**
     * All sessions (call load()).
     */
    public DBSimSessionManager() {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
    }

    /**
     * The sessions of a scenario, loaded.
     * @param scenario the scenario
     */
    public DBSimSessionManager(DBScenario scenario) {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
        addFilter("SCENARIO_ID", scenario.getScenarioId());
        load();
    }

    /**
     * The sessions run by an instructor, loaded.
     * @param instructor the instructor
     */
    public DBSimSessionManager(DBSimInstructor instructor) {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
        addFilter("INSTRUCTOR_ID", instructor.getUserId());
        load();
    }

    /**
     * The sessions of the scenarios on a track network, loaded.
     * @param track the track network
     */
    public DBSimSessionManager(DBTrackNetwork track) {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
        setWhere("SCENARIO_ID IN (SELECT SCENARIO_ID FROM SCENARIO WHERE TRACK_NETWORK_ID = ?)", track.getTrackNetworkId());
        load();
    }

    /**
     * The sessions started from a session (its child sessions), loaded.
     * @param parent the parent session
     */
    public DBSimSessionManager(DBSimSession parent) {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
        addFilter("PARENT_SESSION_ID", parent.getSessionId());
        load();
    }

    /**
     * The sessions started from a snapshot, loaded.
     * @param snapshot the snapshot
     */
    public DBSimSessionManager(DBSessionSnapshot snapshot) {
        super(DBSimSession::new);
        setOrderBy("SESSION_ID");
        addFilter("SESSION_SNAPSHOT_ID", snapshot.getSessionSnapshotId());
        load();
    }
}
