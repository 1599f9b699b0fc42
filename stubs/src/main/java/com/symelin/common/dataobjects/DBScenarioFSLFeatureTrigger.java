// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLFeatureTrigger): the SCENARIO_FSL_FEATURE_TRIGGER table (H2).
package com.symelin.common.dataobjects;

/**
 * The details of a feature state link trigger that fires when a feature enters (or, as a "not" trigger,
 * leaves) a state.
 */
public class DBScenarioFSLFeatureTrigger extends DBScenarioFSLTriggerDetails {

    /** The table. */
    public static final String TABLE = "SCENARIO_FSL_FEATURE_TRIGGER";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFSLFeatureTrigger() {
        super(TABLE);
    }

    /**
     * Creates the details of the trigger, with its trigger id (load() then reads them).
     * @param trigger the trigger.
     */
    public DBScenarioFSLFeatureTrigger(DBScenarioFSLTriggerAssoc trigger) {
        super(TABLE, trigger);
    }

    /**
     * @return the name of the table of feature triggers, which is also the name of their
     *         {@link DBFSLTriggerCondition}.
     */
    public static String getTableName() {
        return TABLE;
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
     * @return the state id.
     */
    public int getFeatureTypeStateId() {
        return getInt("FEATURE_TYPE_STATE_ID");
    }

    /**
     * @param featureTypeStateId the state id.
     */
    public void setFeatureTypeStateId(int featureTypeStateId) {
        set("FEATURE_TYPE_STATE_ID", featureTypeStateId);
    }

    /**
     * @return true if the trigger fires when the feature is not in the state.
     */
    public boolean getNotTrigger() {
        return getBoolean("NOT_TRIGGER");
    }

    /**
     * @param flag 1 if the trigger fires when the feature is not in the state, else 0.
     */
    public void setNotTrigger(int flag) {
        set("NOT_TRIGGER", flag);
    }
}
