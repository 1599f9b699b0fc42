// Stand-in for the maker's com.symelin.trackdatautils library (TrackSegmentFeatureAssociationData): where a feature sits on a segment.
package com.symelin.trackdatautils.model.data;

import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * The placement of a feature on a segment: the segment, the offset from its alpha end and the
 * directions of travel the feature applies to.
 */
public final class TrackSegmentFeatureAssociationData {

    private final SegmentData segment;
    private final boolean validAlphaToBeta;
    private final boolean validBetaToAlpha;
    private final double offset;

    /**
     * @param aSegment the segment
     * @param isValidAlphaToBeta true if the feature applies when travelling alpha to beta
     * @param isValidBetaToAlpha true if the feature applies when travelling beta to alpha
     * @param anOffset metres from the segment's alpha end
     */
    public TrackSegmentFeatureAssociationData(SegmentData aSegment, boolean isValidAlphaToBeta,
            boolean isValidBetaToAlpha, double anOffset) {
        segment = Objects.requireNonNull(aSegment);
        validAlphaToBeta = isValidAlphaToBeta;
        validBetaToAlpha = isValidBetaToAlpha;
        offset = anOffset;
    }

    /**
     * @return the segment
     */
    public SegmentData getSegment() {
        return segment;
    }

    /**
     * @return the id of the segment
     */
    public int getSegmentID() {
        return segment.getID();
    }

    /**
     * @return metres from the segment's alpha end
     */
    public double getOffset() {
        return offset;
    }

    /**
     * @return true if the feature applies when travelling alpha to beta
     */
    public boolean isValidAlphaToBeta() {
        return validAlphaToBeta;
    }

    /**
     * @return true if the feature applies when travelling beta to alpha
     */
    public boolean isValidBetaToAlpha() {
        return validBetaToAlpha;
    }

    /**
     * @return true if the feature applies in both directions
     */
    public boolean isBiDirectional() {
        return validAlphaToBeta && validBetaToAlpha;
    }

    /**
     * @return the directions as an orientation
     */
    public SegmentPosition.Orientation getOrientation() {
        return SegmentPosition.Orientation.of(validAlphaToBeta, validBetaToAlpha);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TrackSegmentFeatureAssociationData)) {
            return false;
        }
        TrackSegmentFeatureAssociationData other = (TrackSegmentFeatureAssociationData) o;
        return segment.getID() == other.segment.getID() && validAlphaToBeta == other.validAlphaToBeta
                && validBetaToAlpha == other.validBetaToAlpha && offset == other.offset;
    }

    @Override
    public int hashCode() {
        return Objects.hash(segment.getID(), validAlphaToBeta, validBetaToAlpha, offset);
    }
}
