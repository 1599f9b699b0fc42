// Stand-in for the maker's com.symelin.eventscript library (TrainPositionCondition): a condition on the position of a scenario train
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.eventscript.document.IScenarioTrainUser;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.util.Objects;

/**
 * True once a scenario train reaches the given position of the track.
 */
public final class TrainPositionCondition extends Condition implements IScenarioTrainUser {

    private final ScenarioTrain scenarioTrain;

    private final SegmentPosition segmentPosition;

    /**
     * @param aScenarioTrain the scenario train
     * @param aSegmentPosition the position on the track
     */
    public TrainPositionCondition(ScenarioTrain aScenarioTrain, SegmentPosition aSegmentPosition) {
        scenarioTrain = Objects.requireNonNull(aScenarioTrain);
        segmentPosition = Objects.requireNonNull(aSegmentPosition);
    }

    /**
     * @return the scenario train
     */
    @Override
    public ScenarioTrain getScenarioTrain() {
        return scenarioTrain;
    }

    /**
     * @return the position on the track
     */
    public SegmentPosition getSegmentPosition() {
        return segmentPosition;
    }

    @Override
    public String toString() {
        return scenarioTrain.getName() + " at " + segmentPosition;
    }
}
