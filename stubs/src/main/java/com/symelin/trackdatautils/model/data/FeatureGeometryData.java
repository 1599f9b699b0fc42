// Stand-in for the maker's com.symelin.trackdatautils library (FeatureGeometryData): the areas a feature covers.
package com.symelin.trackdatautils.model.data;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The geometry of a feature: the polygons (plan coordinates, metres) of the areas it covers.
 */
public final class FeatureGeometryData {

    /**
     * Collects the polygons of a geometry.
     */
    public static final class Builder {

        private final List<Polygon> polygons = new ArrayList<>();

        /**
         * @param aPolygon a polygon to add (copied)
         * @return this builder
         */
        public Builder addPolygon(Polygon aPolygon) {
            polygons.add(copy(aPolygon));
            return this;
        }

        /**
         * @return the geometry of the polygons added
         */
        public FeatureGeometryData build() {
            return new FeatureGeometryData(polygons);
        }
    }

    private final List<Polygon> polygons;

    private FeatureGeometryData(List<Polygon> somePolygons) {
        polygons = Collections.unmodifiableList(new ArrayList<>(somePolygons));
    }

    /**
     * @return copies of the polygons
     */
    public Collection<Polygon> getPolygons() {
        List<Polygon> copies = new ArrayList<>(polygons.size());
        for (Polygon p : polygons) {
            copies.add(copy(p));
        }
        return copies;
    }

    private static Polygon copy(Polygon p) {
        return new Polygon(Arrays.copyOf(p.xpoints, p.npoints), Arrays.copyOf(p.ypoints, p.npoints), p.npoints);
    }

    private static boolean same(Polygon a, Polygon b) {
        return a.npoints == b.npoints && Arrays.equals(Arrays.copyOf(a.xpoints, a.npoints), Arrays.copyOf(b.xpoints, b.npoints))
                && Arrays.equals(Arrays.copyOf(a.ypoints, a.npoints), Arrays.copyOf(b.ypoints, b.npoints));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FeatureGeometryData) || ((FeatureGeometryData) o).polygons.size() != polygons.size()) {
            return false;
        }
        for (int i = 0; i < polygons.size(); i++) {
            if (!same(polygons.get(i), ((FeatureGeometryData) o).polygons.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (Polygon p : polygons) {
            hash = 31 * hash + Arrays.hashCode(Arrays.copyOf(p.xpoints, p.npoints)) + Arrays.hashCode(Arrays.copyOf(p.ypoints, p.npoints));
        }
        return hash;
    }
}
