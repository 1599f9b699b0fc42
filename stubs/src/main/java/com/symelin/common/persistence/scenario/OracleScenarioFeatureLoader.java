// Stand-in for the maker's com.symelin.common.persistence library (OracleScenarioFeatureLoader): a scenario's features in the database.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBScenario;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.util.Collection;

/**
 * Loads the features of a scenario (FEATURE rows of the scenario) as documents and maps them back to their rows.
 */
public interface OracleScenarioFeatureLoader {

    /**
     * @param aScenario a scenario
     * @param aTrack the scenario's track network data
     * @return the scenario's features
     */
    Collection<FeatureData> loadScenarioFeatures(DBScenario aScenario, TrackNetworkData aTrack);

    /**
     * @param aFeature a feature loaded or saved
     * @return its row, or null
     */
    DBFeature getDBFeature(FeatureData aFeature);
}
