// Stand-in for the maker's signal track viewer (TrackAssociationIcon): a plain stand-in; an icon placed at a track position.
package com.symelin.signaltrackviewer.model;

import com.symelin.signaltrackviewer.gui.screenusage.ScreenUsage;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * An icon the track map shows at a position on the track, standing for an item (e.g. a script
 * that refers to that position). Added to and removed from a {@link TrackMapModel}.
 *
 * @param <T> the type of the item
 */
public abstract class TrackAssociationIcon<T> {

    private final SegmentPosition position;

    /**
     * @param aPosition where the icon is shown, not null
     */
    protected TrackAssociationIcon(SegmentPosition aPosition) {
        position = Objects.requireNonNull(aPosition);
    }

    /**
     * @return where the icon is shown
     */
    public SegmentPosition getPosition() {
        return position;
    }

    /**
     * @return how the icon's item is shown on the map, with its popup menu
     */
    public abstract ScreenUsage<T> toScreenUsage();
}
