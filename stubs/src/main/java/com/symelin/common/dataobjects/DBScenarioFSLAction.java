// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLAction): the SCENARIO_FSL_ACTION table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * An action of a feature state link: after the delay, set the feature to the state.
 */
public class DBScenarioFSLAction extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_FSL_ACTION";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFSLAction() {
        super(TABLE, "SCENARIO_FSL_ACTION_ID");
    }

    /**
     * Creates a new action of the link.
     * @param link the feature state link.
     */
    public DBScenarioFSLAction(DBScenarioFeatureStateLink link) {
        this();
        set("SCENARIO_FEATURE_STATE_LINK_ID", link.getScenarioFeatureStateLinkId());
        setScenarioId(link.getScenarioId());
    }

    /**
     * @return the feature state link id.
     */
    public int getFSLFeatureStateLinkId() {
        return getInt("SCENARIO_FEATURE_STATE_LINK_ID");
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param scenarioId the scenario id.
     */
    public void setScenarioId(int scenarioId) {
        set("SCENARIO_ID", scenarioId);
    }

    /**
     * @return the feature id.
     */
    public int getFeatureId() {
        return getInt("FEATURE_ID");
    }

    /**
     * @param featureId the feature id.
     */
    public void setFeatureId(int featureId) {
        set("FEATURE_ID", featureId);
    }

    /**
     * @return the track network id.
     */
    public int getTrackNetworkId() {
        return getInt("TRACK_NETWORK_ID");
    }

    /**
     * @param trackNetworkId the track network id.
     */
    public void setTrackNetworkId(int trackNetworkId) {
        set("TRACK_NETWORK_ID", trackNetworkId);
    }

    /**
     * @return the feature type id.
     */
    public int getFeatureTypeId() {
        return getInt("FEATURE_TYPE_ID");
    }

    /**
     * @param featureTypeId the feature type id.
     */
    public void setFeatureTypeId(int featureTypeId) {
        set("FEATURE_TYPE_ID", featureTypeId);
    }

    /**
     * @return the id of the state to set.
     */
    public int getFeatureTypeStateId() {
        return getInt("FEATURE_TYPE_STATE_ID");
    }

    /**
     * @param featureTypeStateId the id of the state to set.
     */
    public void setFeatureTypeStateId(int featureTypeStateId) {
        set("FEATURE_TYPE_STATE_ID", featureTypeStateId);
    }

    /**
     * @return the delay after the trigger, in seconds.
     */
    public double getDelay() {
        return getDouble("DELAY");
    }

    /**
     * @param delay the delay after the trigger, in seconds.
     */
    public void setDelay(double delay) {
        set("DELAY", delay);
    }
}
