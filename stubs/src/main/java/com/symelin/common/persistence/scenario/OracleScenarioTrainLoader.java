// Stand-in for the maker's com.symelin.common.persistence library (OracleScenarioTrainLoader): a scenario's trains in the database.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;

import java.util.Collection;

/**
 * Loads, saves and copies the trains of a scenario (SCENARIO_TRAIN rows) as documents placed on the track.
 */
public interface OracleScenarioTrainLoader {

    /**
     * @param aScenario a scenario
     * @param aTrack the scenario's track network
     * @return the scenario's trains with their positions
     */
    Collection<Pair<ScenarioTrain, SegmentPosition>> loadScenarioTrains(DBScenario aScenario, TrackNetwork aTrack);

    /**
     * @return the loader of the trains' consists
     */
    OracleTrainLoader getOracleTrainLoader();

    /**
     * Saves trains as the (only) trains of a scenario.
     * @param aScenarioId the scenario id
     * @param aTrackId the track network id
     * @param someTrains the trains with their positions
     * @return true if saved
     */
    boolean saveScenarioTrains(int aScenarioId, int aTrackId, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains);

    /**
     * Saves the loaded trains, as changed, for another scenario.
     * @param aScenarioId the id of the scenario to copy to
     * @param aTrackId the track network id
     * @param someTrains the trains with their positions
     * @return true if saved
     */
    boolean copyScenarioTrains(int aScenarioId, int aTrackId, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains);

    /**
     * @return the trains loaded or saved last
     */
    Collection<ScenarioTrain> getScenarioTrains();

    /**
     * @param aScenarioTrainId a scenario train id
     * @return the train with that id, or null
     */
    ScenarioTrain getScenarioTrain(int aScenarioTrainId);

    /**
     * @param aScenarioTrain a train loaded or saved
     * @return its row, or null
     */
    DBScenarioTrain getDBScenarioTrain(ScenarioTrain aScenarioTrain);
}
