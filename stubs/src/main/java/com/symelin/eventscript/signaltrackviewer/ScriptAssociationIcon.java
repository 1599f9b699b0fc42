// Stand-in for the maker's com.symelin.eventscript track-map viewer integration (ScriptAssociationIcon): a script's mark at a track position.
package com.symelin.eventscript.signaltrackviewer;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.condition.TrainPositionCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.signaltrackviewer.gui.screenusage.ScreenUsage;
import com.symelin.signaltrackviewer.model.TrackAssociationIcon;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * An icon on the track map marking a track position a script refers to (the position a train position trigger
 * waits for).
 */
public class ScriptAssociationIcon extends TrackAssociationIcon<Scriptlet> {

    private final Scriptlet scriptlet;

    /**
     * @param aPosition the track position
     * @param aScriptlet the script referring to it
     */
    protected ScriptAssociationIcon(SegmentPosition aPosition, Scriptlet aScriptlet) {
        super(aPosition);
        scriptlet = Objects.requireNonNull(aScriptlet);
    }

    /**
     * Creates one icon for each track position a script refers to.
     *
     * @param <I> the kind of icon
     * @param aScriptlet the script
     * @param aFactory creates the icon of a position
     * @return the icons, one per distinct position
     */
    public static <I extends ScriptAssociationIcon> List<I> forScriptlet(Scriptlet aScriptlet,
            BiFunction<SegmentPosition, Scriptlet, I> aFactory) {
        Set<SegmentPosition> positions = new LinkedHashSet<>();
        for (Signal signal : aScriptlet.getSignals()) {
            if (signal instanceof ConditionSignal
                    && ((ConditionSignal) signal).getCondition() instanceof TrainPositionCondition) {
                positions.add(((TrainPositionCondition) ((ConditionSignal) signal).getCondition()).getSegmentPosition());
            }
        }
        List<I> icons = new ArrayList<>();
        for (SegmentPosition position : positions) {
            icons.add(aFactory.apply(position, aScriptlet));
        }
        return icons;
    }

    /**
     * @return the script the icon stands for
     */
    public Scriptlet getScriptlet() {
        return scriptlet;
    }

    @Override
    public ScreenUsage<Scriptlet> toScreenUsage() {
        return new ScriptAssociationIconScreenUsage(scriptlet);
    }
}
