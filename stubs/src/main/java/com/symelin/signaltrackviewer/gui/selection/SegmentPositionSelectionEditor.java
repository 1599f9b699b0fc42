// Stand-in for the maker's signal track viewer (SegmentPositionSelectionEditor): a plain stand-in holding a picked track position.
package com.symelin.signaltrackviewer.gui.selection;

import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * Holds a track position the user picked on the map (a {@link SegmentPosition}).
 */
public class SegmentPositionSelectionEditor extends SelectionEditor {

    /**
     * Whether the user picks a direction with the position.
     */
    public enum OrientationSelection {
        /** The user picks one direction of travel (alpha to beta or beta to alpha). */
        DIRECTIONAL
    }

    private final OrientationSelection orientationSelection;

    /**
     * An editor with no position picked yet.
     *
     * @param anOrientationSelection whether a direction is picked too
     */
    public SegmentPositionSelectionEditor(OrientationSelection anOrientationSelection) {
        orientationSelection = Objects.requireNonNull(anOrientationSelection);
    }

    /**
     * An editor starting from a position.
     *
     * @param aPosition the position picked at first
     * @param anOrientationSelection whether a direction is picked too
     */
    public SegmentPositionSelectionEditor(SegmentPosition aPosition, OrientationSelection anOrientationSelection) {
        this(anOrientationSelection);
        setSelection(aPosition);
    }

    /**
     * @return whether a direction is picked too
     */
    public OrientationSelection getOrientationSelection() {
        return orientationSelection;
    }

    /**
     * @param aSelection a {@link SegmentPosition}, or null for none
     */
    @Override
    public void setSelection(Object aSelection) {
        if (aSelection != null && !(aSelection instanceof SegmentPosition)) {
            throw new IllegalArgumentException("Not a SegmentPosition: " + aSelection);
        }
        super.setSelection(aSelection);
    }

    @Override
    public boolean picksPositions() {
        return true;
    }

    @Override
    public boolean picksOrientation() {
        return orientationSelection == OrientationSelection.DIRECTIONAL;
    }

    @Override
    public void positionPicked(SegmentPosition aPosition) {
        setSelection(aPosition);
    }
}
