// Stand-in for the maker's com.symelin.eventscript library (IMappableContent): what cloned scripts refer to.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The things that scripts being cloned or imported refer to and that can be mapped to others
 * (see {@link IBulkEditMap}): sim properties and their states, features and their states, scenario
 * trains and their vehicles, track positions, viewpoints and elapsed times.
 */
public interface IMappableContent {

    /**
     * @return whether there is anything to map
     */
    boolean hasMappableContent();

    /**
     * @return the state-based sim properties referred to, with the states referred to
     */
    Map<StateBasedSimProperty, Set<SimPropertyState>> getMappableSimPropertyStates();

    /**
     * @return how each state-based sim property is used
     */
    Map<StateBasedSimProperty, ISimPropertyUsage> getMappableSimPropertyUsage();

    /**
     * @return the features referred to, with the feature states referred to
     */
    Map<FeatureData, Set<FeatureTypeStateData>> getMappableFeatureStates();

    /**
     * @return the scenario trains referred to
     */
    Set<ScenarioTrainScriptInfo> getMappableScenarioTrains();

    /**
     * @return the scenario trains whose vehicles are referred to, with the vehicle indexes
     */
    Map<ScenarioTrain, Set<Integer>> getMappableVehicles();

    /**
     * @param aTrain a scenario train
     * @return the indexes of its vehicles referred to, empty if none
     */
    default Set<Integer> getMappableVehicles(ScenarioTrain aTrain) {
        return getMappableVehicles().getOrDefault(aTrain, Collections.emptySet());
    }

    /**
     * @return the track positions referred to
     */
    Set<SegmentPosition> getMappableSegmentPositions();

    /**
     * @return the elapsed times (milliseconds) referred to
     */
    Set<Long> getMappableElapsedTimes();

    /**
     * @return the scenario viewpoints referred to
     */
    Set<ScenarioViewpoint> getMappableViewpoints();
}
