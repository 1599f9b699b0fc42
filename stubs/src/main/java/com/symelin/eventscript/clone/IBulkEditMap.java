// Stand-in for the maker's com.symelin.eventscript library (IBulkEditMap): replacements for what cloned scripts refer to.
package com.symelin.eventscript.clone;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

/**
 * Maps each thing that scripts refer to (see {@link IMappableContent}) to its replacement; a thing
 * without replacement maps to itself. The "Fsl" variants map the sim properties used by feature state links.
 */
public interface IBulkEditMap {

    /**
     * @param aOriginal a simulator-wide sim property
     * @return its replacement
     */
    StateBasedSimProperty getMappedStateBasedSimProperty(StateBasedSimProperty aOriginal);

    /**
     * @param aOriginalProperty a simulator-wide sim property
     * @param aOriginalState one of its states
     * @return the replacement of the state
     */
    SimPropertyState getMappedSimPropertyState(StateBasedSimProperty aOriginalProperty, SimPropertyState aOriginalState);

    /**
     * @param aOriginal a sim property of a feature state link
     * @return its replacement
     */
    StateBasedSimProperty getMappedStateBasedSimPropertyFsl(StateBasedSimProperty aOriginal);

    /**
     * @param aOriginalProperty a sim property of a feature state link
     * @param aOriginalState one of its states
     * @return the replacement of the state
     */
    SimPropertyState getMappedSimPropertyFslState(StateBasedSimProperty aOriginalProperty, SimPropertyState aOriginalState);

    /**
     * @param aOriginal a feature
     * @return its replacement
     */
    FeatureData getMappedFeature(FeatureData aOriginal);

    /**
     * @param aOriginalFeature a feature
     * @param aOriginalState one of its states
     * @return the replacement of the state
     */
    FeatureTypeStateData getMappedFeatureState(FeatureData aOriginalFeature, FeatureTypeStateData aOriginalState);

    /**
     * @param aOriginal a scenario train
     * @return its replacement
     */
    ScenarioTrain getMappedScenarioTrain(ScenarioTrain aOriginal);

    /**
     * @param aOriginalScenarioTrain the original train of the vehicle
     * @param aOriginal the index of the vehicle in that train
     * @return the index of the replacement vehicle in the replacement train
     */
    Integer getMappedVehicleIndex(ScenarioTrain aOriginalScenarioTrain, Integer aOriginal);

    /**
     * @param aScenarioTrain the original train
     * @param aOriginal a sim property of that train
     * @return its replacement
     */
    StateBasedSimProperty getMappedStateBasedSimProperty(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginal);

    /**
     * @param aScenarioTrain the original train
     * @param aOriginal a sim property of a feature state link on that train
     * @return its replacement
     */
    StateBasedSimProperty getMappedStateBasedSimPropertyFsl(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginal);

    /**
     * @param aScenarioTrain the original train
     * @param aOriginalProperty a sim property of that train
     * @param aOriginalState one of its states
     * @return the replacement of the state
     */
    SimPropertyState getMappedSimPropertyState(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginalProperty,
            SimPropertyState aOriginalState);

    /**
     * @param aScenarioTrain the original train
     * @param aOriginalProperty a sim property of a feature state link on that train
     * @param aOriginalState one of its states
     * @return the replacement of the state
     */
    SimPropertyState getMappedSimPropertyFslState(ScenarioTrain aScenarioTrain, StateBasedSimProperty aOriginalProperty,
            SimPropertyState aOriginalState);

    /**
     * @param aOriginal a track position
     * @return its replacement
     */
    SegmentPosition getMappedSegmentPosition(SegmentPosition aOriginal);

    /**
     * @param aOriginal a scenario viewpoint
     * @return its replacement
     */
    ScenarioViewpoint getMappedViewpoint(ScenarioViewpoint aOriginal);

    /**
     * @param aOriginal an elapsed time, in milliseconds
     * @return its replacement
     */
    long getMappedElapsedTime(Long aOriginal);
}
