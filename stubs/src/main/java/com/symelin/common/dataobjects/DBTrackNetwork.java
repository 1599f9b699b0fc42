// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrackNetwork): the TRACK_NETWORK table (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A track network (imported by the track import tool): its name, description and whether it may be deleted.
 */
public class DBTrackNetwork extends DataObject {

    /** The table. */
    public static final String TABLE = "TRACK_NETWORK";

    private DBSegmentManager segments;

    /**
     * Creates an empty (new) row.
     */
    public DBTrackNetwork() {
        super(TABLE, "TRACK_NETWORK_ID");
    }

    /**
     * @return the track network id.
     */
    public int getTrackNetworkId() {
        return getInt("TRACK_NETWORK_ID");
    }

    /**
     * @param trackNetworkId the track network id.
     */
    public void setTrackNetworkId(int trackNetworkId) {
        set("TRACK_NETWORK_ID", trackNetworkId);
    }

    /**
     * @return the track network name.
     */
    public String getTrackNetworkName() {
        return getString("TRACK_NETWORK_NAME");
    }

    /**
     * @param trackNetworkName the track network name.
     */
    public void setTrackNetworkName(String trackNetworkName) {
        set("TRACK_NETWORK_NAME", trackNetworkName);
    }

    /**
     * @return the description.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * Saves; deleting the track network also deletes its scenarios, segments, skins and features.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            for (DBScenario scenario : new DBScenarioManager(this)) {
                int scenarioId = scenario.getPrimaryKey();
                DBScenarioFSLManager.deleteAll(scenarioId);
                DBScenarioTrainManager.deleteAll(scenarioId);
                DBScenarioViewpointManager.deleteAll(scenarioId);
                scenario.markForDelete();
                scenario.saveOrThrow();
            }
            int id = getTrackNetworkId();
            DBFeature.deleteFeatures("TRACK_NETWORK_ID = ?", id);
            execute("DELETE FROM " + DBSegment.TABLE + " WHERE TRACK_NETWORK_ID = ?", id);
            execute("DELETE FROM " + DBTrackNetworkSkin.TABLE + " WHERE TRACK_NETWORK_ID = ?", id);
        }
        super.saveOrThrow();
    }

    /**
     * @return the id of the track network with this object's name, 0 if there is none.
     */
    public int getTrackNetworkIdForName() {
        try {
            return queryInt("SELECT TRACK_NETWORK_ID FROM " + TABLE + " WHERE TRACK_NETWORK_NAME = ?", getTrackNetworkName());
        } catch (SQLException x) {
            Tracer.getInstance().error(x);
            return 0;
        }
    }

    /**
     * @return the segments of this track network (the same list on every call, loaded on the first).
     */
    public DBSegmentManager getSegments() {
        if (segments == null) {
            segments = new DBSegmentManager(this);
        }
        return segments;
    }
}
