// Stand-in for the maker's signal track viewer (PolygonMultipleSelectionEditor): a plain stand-in holding entered regions.
package com.symelin.signaltrackviewer.gui.selection;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds polygonal regions the user entered on the map, in track coordinates (whole metres): a
 * {@code List<Polygon>}.
 */
public class PolygonMultipleSelectionEditor extends SelectionEditor {

    /**
     * @param aSelection a collection of {@link Polygon}s (copied into a list), or null for none
     */
    @Override
    public void setSelection(Object aSelection) {
        if (aSelection == null) {
            super.setSelection(null);
            return;
        }
        if (!(aSelection instanceof Collection)) {
            throw new IllegalArgumentException("Not a collection of polygons: " + aSelection);
        }
        List<Polygon> polygons = new ArrayList<>();
        for (Object o : (Collection<?>) aSelection) {
            if (!(o instanceof Polygon)) {
                throw new IllegalArgumentException("Not a Polygon: " + o);
            }
            polygons.add((Polygon) o);
        }
        super.setSelection(polygons);
    }

    @Override
    public boolean picksPolygons() {
        return true;
    }

    @Override
    public void polygonsEntered(List<Polygon> somePolygons) {
        setSelection(somePolygons);
    }
}
