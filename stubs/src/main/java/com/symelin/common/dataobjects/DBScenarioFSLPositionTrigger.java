// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioFSLPositionTrigger): the SCENARIO_FSL_POSITION_TRIGGER table (H2).
package com.symelin.common.dataobjects;

/**
 * The details of a feature state link trigger that fires when a scenario train reaches a position.
 */
public class DBScenarioFSLPositionTrigger extends DBScenarioFSLTriggerDetails {

    /** The table. */
    public static final String TABLE = "SCENARIO_FSL_POSITION_TRIGGER";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioFSLPositionTrigger() {
        super(TABLE);
    }

    /**
     * Creates the details of the trigger, with its trigger id (load() then reads them).
     * @param trigger the trigger.
     */
    public DBScenarioFSLPositionTrigger(DBScenarioFSLTriggerAssoc trigger) {
        super(TABLE, trigger);
    }

    /**
     * @return the name of the table of position triggers, which is also the name of their
     *         {@link DBFSLTriggerCondition}.
     */
    public static String getTableName() {
        return TABLE;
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
     * @return the scenario train id.
     */
    public int getScenarioTrainId() {
        return getInt("SCENARIO_TRAIN_ID");
    }

    /**
     * @param scenarioTrainId the scenario train id.
     */
    public void setScenarioTrainId(int scenarioTrainId) {
        set("SCENARIO_TRAIN_ID", scenarioTrainId);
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
     * @return the segment id.
     */
    public int getSegmentId() {
        return getInt("SEGMENT_ID");
    }

    /**
     * @param segmentId the segment id.
     */
    public void setSegmentId(int segmentId) {
        set("SEGMENT_ID", segmentId);
    }

    /**
     * @return the offset along the segment, in metres.
     */
    public int getOffset() {
        return getInt("SEGMENT_OFFSET");
    }

    /**
     * @param offset the offset along the segment, in metres.
     */
    public void setOffset(int offset) {
        set("SEGMENT_OFFSET", offset);
    }
}
