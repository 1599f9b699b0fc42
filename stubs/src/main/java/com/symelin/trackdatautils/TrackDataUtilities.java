// Stand-in for the maker's com.symelin.trackdatautils library (TrackDataUtilities): positions on a track network's centre lines.
package com.symelin.trackdatautils;

import com.symelin.trackdatautils.model.data.SegmentData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.geom.Point2D;

/**
 * Computes where a point given by segment and offset lies: plan coordinates (metres, x east,
 * y north), height and heading (degrees clockwise from north, towards the segment's beta end).
 */
public final class TrackDataUtilities {

    private TrackDataUtilities() {
    }

    /**
     * @param aTrack the track network
     * @param aSegmentId a segment of it
     * @param anOffset metres from the segment's alpha end
     * @return the plan position of the track there
     * @throws IllegalArgumentException if the track has no such segment
     */
    public static Point2D getActualCoordinates(TrackNetworkData aTrack, int aSegmentId, double anOffset) {
        return segment(aTrack, aSegmentId).getPoint(anOffset);
    }

    /**
     * @param aTrack the track network
     * @param aSegmentId a segment of it
     * @param anOffset metres from the segment's alpha end
     * @return the heading of the track towards the beta end there, degrees clockwise from north
     * @throws IllegalArgumentException if the track has no such segment
     */
    public static double getHeadingDegrees(TrackNetworkData aTrack, int aSegmentId, double anOffset) {
        return segment(aTrack, aSegmentId).getHeadingDegrees(anOffset);
    }

    /**
     * @param aTrack the track network
     * @param aSegmentId a segment of it
     * @param anOffset metres from the segment's alpha end
     * @return the height of the track there, metres
     * @throws IllegalArgumentException if the track has no such segment
     */
    public static double getTrackHeight(TrackNetworkData aTrack, int aSegmentId, double anOffset) {
        return segment(aTrack, aSegmentId).getHeight(anOffset);
    }

    private static SegmentData segment(TrackNetworkData aTrack, int aSegmentId) {
        SegmentData segment = aTrack.getSegmentData(aSegmentId);
        if (segment == null) {
            throw new IllegalArgumentException("Track network " + aTrack.getName() + " has no segment " + aSegmentId);
        }
        return segment;
    }
}
