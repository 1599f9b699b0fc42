// Stand-in for the maker's signal track viewer (CarPosition): a plain stand-in; where the front of a car stands.
package com.symelin.signaltrackviewer.model;

import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * Where the front of a car stands on the track, and which way it faces.
 */
public class CarPosition {

    private final Segment segment;
    private final double offset;
    private final boolean headingAlphaToBeta;

    /**
     * @param aSegment the segment
     * @param anOffset the offset of the car's front from the segment's alpha end, in metres
     * @param isHeadingAlphaToBeta whether the car faces the segment's beta end
     */
    public CarPosition(Segment aSegment, double anOffset, boolean isHeadingAlphaToBeta) {
        segment = Objects.requireNonNull(aSegment);
        offset = anOffset;
        headingAlphaToBeta = isHeadingAlphaToBeta;
    }

    /**
     * @return the segment
     */
    public Segment getSegment() {
        return segment;
    }

    /**
     * @return the offset of the car's front from the segment's alpha end, in metres
     */
    public double getOffset() {
        return offset;
    }

    /**
     * @return whether the car faces the segment's beta end
     */
    public boolean isHeadingAlphaToBeta() {
        return headingAlphaToBeta;
    }

    /**
     * @return the same place as a segment position facing the car's way
     */
    public SegmentPosition toSegmentPosition() {
        return new SegmentPosition(segment, offset, SegmentPosition.Orientation.alphaToBeta(headingAlphaToBeta));
    }

    @Override
    public String toString() {
        return toSegmentPosition().toString();
    }
}
