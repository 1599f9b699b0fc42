// Stand-in for the maker's com.symelin.eventscript library (IScenarioTrainUser): a script element that refers to a scenario train.
package com.symelin.eventscript.document;

import com.symelin.common.document.scenario.train.ScenarioTrain;

/**
 * A condition or action of a script that refers to a train of the scenario.
 */
public interface IScenarioTrainUser {

    /**
     * @return the scenario train referred to
     */
    ScenarioTrain getScenarioTrain();
}
