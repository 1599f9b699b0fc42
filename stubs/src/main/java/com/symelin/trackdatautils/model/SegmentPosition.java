// Stand-in for the maker's com.symelin.trackdatautils library (SegmentPosition): a position and direction on a segment.
package com.symelin.trackdatautils.model;

import java.util.Objects;

/**
 * A position on the track: a segment, the offset in metres from its alpha end and an
 * orientation (the direction(s) of travel). Two positions are equal when their segments,
 * offsets and orientations are.
 */
public final class SegmentPosition {

    /**
     * The direction(s) of travel along a segment a position applies to.
     */
    public enum Orientation {
        /** Travelling from the alpha end to the beta end. */
        ALPHA_TO_BETA(true, false),
        /** Travelling from the beta end to the alpha end. */
        BETA_TO_ALPHA(false, true),
        /** Both directions. */
        BOTH(true, true),
        /** No direction. */
        NONE(false, false);

        private final boolean alphaValid;
        private final boolean betaValid;

        Orientation(boolean isAlphaValid, boolean isBetaValid) {
            alphaValid = isAlphaValid;
            betaValid = isBetaValid;
        }

        /**
         * @return true if the alpha-to-beta direction is included
         */
        public boolean isAlphaValid() {
            return alphaValid;
        }

        /**
         * @return true if the beta-to-alpha direction is included
         */
        public boolean isBetaValid() {
            return betaValid;
        }

        /**
         * @param isAlphaToBeta true for alpha to beta
         * @return ALPHA_TO_BETA or BETA_TO_ALPHA
         */
        public static Orientation alphaToBeta(boolean isAlphaToBeta) {
            return isAlphaToBeta ? ALPHA_TO_BETA : BETA_TO_ALPHA;
        }

        /**
         * @param isAlphaValid true if the alpha-to-beta direction is included
         * @param isBetaValid true if the beta-to-alpha direction is included
         * @return the orientation including exactly those directions
         */
        public static Orientation of(boolean isAlphaValid, boolean isBetaValid) {
            if (isAlphaValid) {
                return isBetaValid ? BOTH : ALPHA_TO_BETA;
            }
            return isBetaValid ? BETA_TO_ALPHA : NONE;
        }
    }

    private final Segment segment;
    private final double offset;
    private final Orientation orientation;

    /**
     * @param aSegment the segment
     * @param anOffset metres from the segment's alpha end
     * @param anOrientation the direction(s) of travel
     */
    public SegmentPosition(Segment aSegment, double anOffset, Orientation anOrientation) {
        segment = Objects.requireNonNull(aSegment);
        offset = anOffset;
        orientation = Objects.requireNonNull(anOrientation);
    }

    /**
     * @return the segment
     */
    public Segment getSegment() {
        return segment;
    }

    /**
     * @return metres from the segment's alpha end
     */
    public double getOffset() {
        return offset;
    }

    /**
     * @return the direction(s) of travel
     */
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SegmentPosition)) {
            return false;
        }
        SegmentPosition p = (SegmentPosition) o;
        return segment.equals(p.segment) && offset == p.offset && orientation == p.orientation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(segment, offset, orientation);
    }

    @Override
    public String toString() {
        return segment.getName() + " @ " + offset + " m " + orientation;
    }
}
