// Stand-in for the maker's com.symelin.common.dataobjects library (DBSegment): the SEGMENT table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.util.Objects;

/**
 * A segment of a track network. Segment ids are those of the track data, unique within one track
 * network only, so a segment is identified (loaded, compared) by track network id and segment id.
 */
public class DBSegment extends DataObject {

    /** The table. */
    public static final String TABLE = "SEGMENT";

    /**
     * Creates an empty (new) row.
     */
    public DBSegment() {
        super(TABLE, "SEGMENT_ID");
    }

    /**
     * Loads the segment of a track network.
     * @param trackNetworkId the track network id.
     * @param segmentId the segment id.
     */
    public DBSegment(int trackNetworkId, int segmentId) {
        this();
        setTrackNetworkId(trackNetworkId);
        setSegmentId(segmentId);
        load();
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
     * @return the segment id (within the track network).
     */
    public int getSegmentId() {
        return getInt("SEGMENT_ID");
    }

    /**
     * @param segmentId the segment id (within the track network).
     */
    public void setSegmentId(int segmentId) {
        set("SEGMENT_ID", segmentId);
    }

    /**
     * @return the segment name.
     */
    public String getSegmentName() {
        return getString("SEGMENT_NAME");
    }

    /**
     * @param segmentName the segment name.
     */
    public void setSegmentName(String segmentName) {
        set("SEGMENT_NAME", segmentName);
    }

    /**
     * @return the length along the track, in metres.
     */
    public double getLength() {
        return getDouble("LENGTH");
    }

    /**
     * @return the node at the alpha end (segments sharing a node id are connected there), 0 for none.
     */
    public int getAlphaNodeId() {
        return getInt("ALPHA_NODE_ID");
    }

    /**
     * @return the node at the beta end, 0 for none.
     */
    public int getBetaNodeId() {
        return getInt("BETA_NODE_ID");
    }

    /**
     * @return the centre line from the alpha to the beta end, as "x y z;x y z;..." in metres.
     */
    public String getGeometry() {
        return getString("GEOMETRY");
    }

    /**
     * Loads the row with this object's track network id and segment id.
     * @return true if found.
     */
    @Override
    public boolean load() {
        return loadWhere("TRACK_NETWORK_ID = ? AND SEGMENT_ID = ?", getTrackNetworkId(), getSegmentId());
    }

    /**
     * @param other another data object.
     * @return true if it is a segment of the same track network with the same id.
     */
    @Override
    public boolean keyEquals(DataObject other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DBSegment)) {
            return false;
        }
        DBSegment other = (DBSegment) o;
        return getTrackNetworkId() == other.getTrackNetworkId() && getSegmentId() == other.getSegmentId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTrackNetworkId(), getSegmentId());
    }
}
