// Stand-in for the maker's signal track viewer (PolygonSelectionData): a plain stand-in; collects the corner points of a region.
package com.symelin.signaltrackviewer.gui.model;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The corner points of a polygonal region on the track map, in track coordinates (metres), added
 * one by one.
 */
public class PolygonSelectionData {

    private final List<Point2D> points = new ArrayList<>();

    /**
     * Adds the next corner.
     *
     * @param aPoint the corner point
     */
    public void addPoint(Point2D aPoint) {
        points.add(new Point2D.Double(aPoint.getX(), aPoint.getY()));
    }

    /**
     * @return the corners added so far
     */
    public List<Point2D> getPoints() {
        return Collections.unmodifiableList(points);
    }

    /**
     * @return the region with the corners rounded to whole metres, or null while it has fewer than
     *         three corners
     */
    public Polygon getPolygon() {
        if (points.size() < 3) {
            return null;
        }
        Polygon polygon = new Polygon();
        for (Point2D p : points) {
            polygon.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        }
        return polygon;
    }
}
