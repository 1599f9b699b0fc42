// Stand-in for the maker's com.symelin.common.dataobjects library (DBSegmentFeatureAssoc): the SEGMENT_FEATURE_ASSOC table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The placement of a feature on a segment: the offset along it and the orientation
 * (see {@link DBSegmentFeatureAssocOrientation}).
 */
public class DBSegmentFeatureAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "SEGMENT_FEATURE_ASSOC";

    /**
     * Creates an empty (new) row.
     */
    public DBSegmentFeatureAssoc() {
        super(TABLE, "SEGMENT_FEATURE_ASSOC_ID");
    }

    /**
     * Creates a new placement of the feature.
     * @param feature the feature.
     */
    public DBSegmentFeatureAssoc(DBFeature feature) {
        this();
        setFeatureId(feature.getFeatureId());
        setTrackNetworkId(feature.getTrackNetworkId());
    }

    /**
     * @return the feature id.
     */
    public int getFeatureId() {
        return getInt("FEATURE_ID");
    }

    /**
     * @param featureId the feature id.
     */
    public void setFeatureId(int featureId) {
        set("FEATURE_ID", featureId);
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
     * @return the segment id.
     */
    public int getSegmentId() {
        return getInt("SEGMENT_ID");
    }

    /**
     * @param segmentId the segment id.
     */
    public void setSegmentId(int segmentId) {
        set("SEGMENT_ID", segmentId);
    }

    /**
     * @return the offset along the segment, in metres from its alpha end.
     */
    public double getOffset() {
        return getDouble("SEGMENT_OFFSET");
    }

    /**
     * @param offset the offset along the segment, in metres from its alpha end.
     */
    public void setOffset(double offset) {
        set("SEGMENT_OFFSET", offset);
    }

    /**
     * @return the orientation id.
     */
    public int getOrientationId() {
        return getInt("ORIENTATION_ID");
    }

    /**
     * @param orientationId the orientation id.
     */
    public void setOrientationId(int orientationId) {
        set("ORIENTATION_ID", orientationId);
    }

    /**
     * @return the segment, or null if there is no such segment.
     */
    public DBSegment getSegment() {
        DBSegment segment = new DBSegment();
        segment.setTrackNetworkId(getTrackNetworkId());
        segment.setSegmentId(getSegmentId());
        return segment.load() ? segment : null;
    }

    /**
     * Moves this placement to another feature (e.g. a copy of the feature): the next save inserts
     * a new row.
     * @param featureId the other feature's id.
     */
    public void updateFeatureId(int featureId) {
        setNew();
        setFeatureId(featureId);
    }
}
