/*
 * Presents a set of segment positions as mappable content for an import, so that only positions
 * get remapped. Either constructor picks a PositionSource: one reads another IMappableContent's
 * positions, the other holds a fixed set. Each IMappableContent query either forwards to that
 * source or returns an empty, immutable collection. hasMappableContent therefore depends only on
 * whether the position set is non-empty.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.ISimPropertyUsage;
import com.symelin.eventscript.clone.ScenarioTrainScriptInfo;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Class to remap reference positions when a scenario is imported.
 *
 */
final class PositionsToSwap implements IMappableContent {

    /**
     * Delegate set by the constructor, through which both position queries pass.
     */
    private final PositionSource positions;

    /**
     * Specify a PositionsToSwap instance from a IMappableContent instance.
     *
     * @param content Content (only SegmentPositions are used).
     */
    PositionsToSwap(IMappableContent content) {
        // The wrapped content's positions are fetched again on every call rather than read once
        // here. So this view follows whatever that content reports at query time, and it ignores
        // the content's other categories.
        positions = new PositionSource() {
            @Override
            public boolean hasMappableContent() {
                return !content.getMappableSegmentPositions().isEmpty();
            }

            @Override
            public Set<SegmentPosition> getMappableSegmentPositions() {
                return content.getMappableSegmentPositions();
            }
        };
    }

    /**
     * Specify a PositionsToSwap instance from a collection of
     * SegmentPositions.
     *
     * @param aPositions The SegmentPositions.
     */
    PositionsToSwap(final Set<SegmentPosition> aPositions) {
        // The caller's set is held by reference, so later changes to it show through both methods.
        positions = new PositionSource() {
            @Override
            public boolean hasMappableContent() {
                return !aPositions.isEmpty();
            }

            @Override
            public Set<SegmentPosition> getMappableSegmentPositions() {
                return aPositions;
            }
        };
    }

    @Override
    public boolean hasMappableContent() {
        return positions.hasMappableContent();
    }

    @Override
    public Map<StateBasedSimProperty, Set<SimPropertyState>>
            getMappableSimPropertyStates() {
        // Sim-property states, usages, feature states, trains, vehicles, elapsed times and
        // viewpoints all come back empty. This stops any of them from being remapped through this
        // object.
        return Collections.emptyMap();
    }

    @Override
    public Map<StateBasedSimProperty, ISimPropertyUsage>
            getMappableSimPropertyUsage() {
        return Collections.emptyMap();
    }

    @Override
    public Map<FeatureData, Set<FeatureTypeStateData>>
            getMappableFeatureStates() {
        return Collections.emptyMap();
    }

    @Override
    public Set<ScenarioTrainScriptInfo> getMappableScenarioTrains() {
        return Collections.emptySet();
    }

    @Override
    public Map<ScenarioTrain, Set<Integer>> getMappableVehicles() {
        return Collections.emptyMap();
    }

    @Override
    public Set<SegmentPosition> getMappableSegmentPositions() {
        return positions.getMappableSegmentPositions();
    }

    /**
     * @return the empty set.
     */
    public Set<Long> getMappableElapsedTimes() {
        return Collections.emptySet();
    }

    @Override
    public Set<ScenarioViewpoint> getMappableViewpoints() {
        return Collections.emptySet();
    }

    /**
     * Interface proxying the SegmentPositions management.
     */
    interface PositionSource {

        boolean hasMappableContent();

        Set<SegmentPosition> getMappableSegmentPositions();
    }
}
