// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureManager): lists of DBFeature rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Features of one track network: those of the track itself and, if a scenario id is set, those of
 * that scenario as well.
 */
public class DBFeatureManager extends DataObjectManager<DBFeature> {

    private static final long serialVersionUID = 1L;

    private int trackNetworkId;
    private int scenarioId;

    /**
     * Creates an empty list without filters (for the static loaders).
     */
    private DBFeatureManager() {
        super(DBFeature::new);
    }

    /**
     * Creates an empty list; load() then loads the features of the track network (and of the
     * scenario set by {@link #setScenarioId(int)}).
     * @param trackNetwork the track network.
     */
    public DBFeatureManager(DBTrackNetwork trackNetwork) {
        super(DBFeature::new);
        this.trackNetworkId = trackNetwork.getTrackNetworkId();
        applyFilters();
    }

    /**
     * Also loads the features of the scenario (0: only those of the track network).
     * @param scenarioId the scenario id.
     */
    public void setScenarioId(int scenarioId) {
        this.scenarioId = scenarioId;
        applyFilters();
    }

    private void applyFilters() {
        clearFilters();
        addFilter("TRACK_NETWORK_ID", trackNetworkId);
        if (scenarioId > 0) {
            setWhere("SCENARIO_ID IS NULL OR SCENARIO_ID <= 0 OR SCENARIO_ID = ?", scenarioId);
        } else {
            setWhere("SCENARIO_ID IS NULL OR SCENARIO_ID <= 0");
        }
    }

    /**
     * Deletes the features of a scenario from the database, with their property values, segment
     * placements and geometries.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    public static void deleteAll(int scenarioId) throws SQLException {
        DBFeature.deleteFeatures("SCENARIO_ID = ?", scenarioId);
    }

    /**
     * @param featureId a feature id.
     * @return the loaded feature with that id, or null.
     */
    public DBFeature getFeatureByFeatureId(int featureId) {
        return findByKey(featureId);
    }

    /**
     * @param scenario a scenario.
     * @return the features of the scenario (not those of its track network).
     */
    public static Collection<DBFeature> loadScenarioFeatures(DBScenario scenario) {
        DBFeatureManager features = new DBFeatureManager();
        features.addFilter("SCENARIO_ID", scenario.getPrimaryKey());
        features.load();
        return features;
    }

    /**
     * @param trackNetwork a track network.
     * @return the features of the track network itself (not those of scenarios).
     */
    public static Collection<DBFeature> loadTrackFeatures(DBTrackNetwork trackNetwork) {
        DBFeatureManager features = new DBFeatureManager(trackNetwork);
        features.load();
        return features;
    }
}
