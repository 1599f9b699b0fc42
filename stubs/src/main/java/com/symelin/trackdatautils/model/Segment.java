// Stand-in for the maker's com.symelin.trackdatautils library (Segment): a segment of a track network model.
package com.symelin.trackdatautils.model;

import com.symelin.trackdatautils.model.data.SegmentData;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Objects;

/**
 * A segment of a {@link TrackNetwork}, with its neighbours. Two segments are equal when they
 * have the same id in track networks with the same id.
 */
public final class Segment {

    private final TrackNetwork track;
    private final SegmentData data;

    Segment(TrackNetwork aTrack, SegmentData aData) {
        track = aTrack;
        data = aData;
    }

    /**
     * @return the segment id (unique in its track network)
     */
    public int getID() {
        return data.getID();
    }

    /**
     * @return the segment name
     */
    public String getName() {
        return data.getName();
    }

    /**
     * @return the length along the track, metres
     */
    public double getLength() {
        return data.getLength();
    }

    /**
     * @return the track network of the segment
     */
    public TrackNetwork getTrack() {
        return track;
    }

    /**
     * @return the data of the segment
     */
    public SegmentData getData() {
        return data;
    }

    /**
     * @return the node at the alpha end, 0 for a free end
     */
    public int getAlphaNodeId() {
        return data.getAlphaNodeId();
    }

    /**
     * @return the node at the beta end, 0 for a free end
     */
    public int getBetaNodeId() {
        return data.getBetaNodeId();
    }

    /**
     * @return the other segments connected at the alpha end, in id order
     */
    public List<Segment> getAlphaNeighbours() {
        return track.getSegmentsAt(data.getAlphaNodeId(), this);
    }

    /**
     * @return the other segments connected at the beta end, in id order
     */
    public List<Segment> getBetaNeighbours() {
        return track.getSegmentsAt(data.getBetaNodeId(), this);
    }

    /**
     * @param anOffset metres from the alpha end
     * @return the plan position of the track there (x east, y north)
     */
    public Point2D getPoint(double anOffset) {
        return data.getPoint(anOffset);
    }

    /**
     * @param anOffset metres from the alpha end
     * @return the heading towards the beta end there, degrees clockwise from north
     */
    public double getHeadingDegrees(double anOffset) {
        return data.getHeadingDegrees(anOffset);
    }

    /**
     * @param anOffset metres from the alpha end
     * @return the height of the track there, metres
     */
    public double getHeight(double anOffset) {
        return data.getHeight(anOffset);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Segment && ((Segment) o).getID() == getID() && ((Segment) o).track.getID() == track.getID();
    }

    @Override
    public int hashCode() {
        return Objects.hash(track.getID(), getID());
    }

    @Override
    public String toString() {
        return getName();
    }
}
