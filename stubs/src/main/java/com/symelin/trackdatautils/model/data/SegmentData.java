// Stand-in for the maker's com.symelin.trackdatautils library (SegmentData): one segment of track with its centre line.
package com.symelin.trackdatautils.model.data;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A segment of track: its id (unique in its track network), name, length along the track, the
 * nodes at its alpha and beta ends (segments sharing a node id are connected there; 0 means a
 * free end) and its centre line from the alpha end to the beta end.
 * <p>
 * Coordinates are metres, x east and y north; headings are degrees clockwise from north.
 * Offsets are metres along the track from the alpha end; they are mapped proportionally onto
 * the centre line.
 */
public final class SegmentData {

    /**
     * A point of a segment's centre line.
     */
    public static final class Vertex {

        private final double x;
        private final double y;
        private final double z;

        /**
         * @param anX east, metres
         * @param aY north, metres
         * @param aZ height, metres
         */
        public Vertex(double anX, double aY, double aZ) {
            x = anX;
            y = aY;
            z = aZ;
        }

        /**
         * @return east, metres
         */
        public double getX() {
            return x;
        }

        /**
         * @return north, metres
         */
        public double getY() {
            return y;
        }

        /**
         * @return height, metres
         */
        public double getZ() {
            return z;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Vertex && ((Vertex) o).x == x && ((Vertex) o).y == y && ((Vertex) o).z == z;
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, y, z);
        }
    }

    private final int id;
    private final String name;
    private final double length;
    private final int alphaNodeId;
    private final int betaNodeId;
    private final List<Vertex> vertices;
    /** Plan distance along the centre line to each vertex. */
    private final double[] distances;

    /**
     * @param anId the segment id
     * @param aName the segment name
     * @param aLength the length along the track, metres (if not positive, the centre line's length)
     * @param anAlphaNodeId the node at the alpha end, 0 for a free end
     * @param aBetaNodeId the node at the beta end, 0 for a free end
     * @param someVertices the centre line from the alpha end to the beta end
     */
    public SegmentData(int anId, String aName, double aLength, int anAlphaNodeId, int aBetaNodeId,
            List<Vertex> someVertices) {
        id = anId;
        name = aName == null ? String.valueOf(anId) : aName;
        alphaNodeId = anAlphaNodeId;
        betaNodeId = aBetaNodeId;
        vertices = Collections.unmodifiableList(new ArrayList<>(someVertices));
        distances = new double[vertices.size()];
        for (int i = 1; i < distances.length; i++) {
            Vertex a = vertices.get(i - 1);
            Vertex b = vertices.get(i);
            distances[i] = distances[i - 1] + Math.hypot(b.x - a.x, b.y - a.y);
        }
        double lineLength = distances.length == 0 ? 0 : distances[distances.length - 1];
        length = aLength > 0 ? aLength : lineLength;
    }

    /**
     * @return the segment id (unique in its track network)
     */
    public int getID() {
        return id;
    }

    /**
     * @return the segment name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the length along the track, metres
     */
    public double getLength() {
        return length;
    }

    /**
     * @return the node at the alpha end, 0 for a free end
     */
    public int getAlphaNodeId() {
        return alphaNodeId;
    }

    /**
     * @return the node at the beta end, 0 for a free end
     */
    public int getBetaNodeId() {
        return betaNodeId;
    }

    /**
     * @return the centre line from the alpha end to the beta end
     */
    public List<Vertex> getVertices() {
        return vertices;
    }

    /**
     * @param anOffset metres from the alpha end (clamped to the segment)
     * @return the plan position of the centre line there
     */
    public Point2D getPoint(double anOffset) {
        if (vertices.isEmpty()) {
            return new Point2D.Double();
        }
        int i = piece(anOffset);
        if (i < 0) {
            Vertex v = vertices.get(0);
            return new Point2D.Double(v.x, v.y);
        }
        double t = fraction(anOffset, i);
        Vertex a = vertices.get(i);
        Vertex b = vertices.get(i + 1);
        return new Point2D.Double(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
    }

    /**
     * @param anOffset metres from the alpha end (clamped to the segment)
     * @return the height of the track there, metres
     */
    public double getHeight(double anOffset) {
        if (vertices.isEmpty()) {
            return 0;
        }
        int i = piece(anOffset);
        if (i < 0) {
            return vertices.get(0).z;
        }
        double t = fraction(anOffset, i);
        return vertices.get(i).z + t * (vertices.get(i + 1).z - vertices.get(i).z);
    }

    /**
     * @param anOffset metres from the alpha end (clamped to the segment)
     * @return the heading of the track towards the beta end there, degrees clockwise from north in (-180, 180]
     */
    public double getHeadingDegrees(double anOffset) {
        int i = piece(anOffset);
        if (i < 0) {
            return 0;
        }
        Vertex a = vertices.get(i);
        Vertex b = vertices.get(i + 1);
        double heading = Math.toDegrees(Math.atan2(b.x - a.x, b.y - a.y));
        return heading <= -180 ? heading + 360 : heading;
    }

    /** The distance along the centre line of an offset along the track. */
    private double lineDistance(double anOffset) {
        double lineLength = distances[distances.length - 1];
        double clamped = Math.max(0, Math.min(length, anOffset));
        return length > 0 ? clamped / length * lineLength : 0;
    }

    /** The index of the centre line piece holding an offset, -1 if the line has no length. */
    private int piece(double anOffset) {
        if (vertices.size() < 2 || distances[distances.length - 1] <= 0) {
            return -1;
        }
        double d = lineDistance(anOffset);
        int i = 0;
        while (i < distances.length - 2 && (distances[i + 1] < d || distances[i + 1] == distances[i])) {
            i++;
        }
        return i;
    }

    /** Where an offset lies on a piece, 0 at its start and 1 at its end. */
    private double fraction(double anOffset, int aPiece) {
        double span = distances[aPiece + 1] - distances[aPiece];
        return span <= 0 ? 0 : Math.max(0, Math.min(1, (lineDistance(anOffset) - distances[aPiece]) / span));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SegmentData)) {
            return false;
        }
        SegmentData other = (SegmentData) o;
        return id == other.id && name.equals(other.name) && length == other.length && alphaNodeId == other.alphaNodeId
                && betaNodeId == other.betaNodeId && vertices.equals(other.vertices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, length);
    }

    @Override
    public String toString() {
        return name;
    }
}
