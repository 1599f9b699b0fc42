// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioTrain): the SCENARIO_TRAIN table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A train of a scenario: a named train consist (see {@link DBTrain}), simulated or automatic, with its
 * trip number and start position on the track network.
 */
public class DBScenarioTrain extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_TRAIN";

    /**
     * Creates an empty (new) row.
     */
    public DBScenarioTrain() {
        super(TABLE, "SCENARIO_TRAIN_ID");
    }

    /**
     * @return the scenario train id.
     */
    public int getScenarioTrainId() {
        return getInt("SCENARIO_TRAIN_ID");
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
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
     * @return the scenario train name.
     */
    public String getScenarioTrainName() {
        return getString("SCENARIO_TRAIN_NAME");
    }

    /**
     * @param scenarioTrainName the scenario train name.
     */
    public void setScenarioTrainName(String scenarioTrainName) {
        set("SCENARIO_TRAIN_NAME", scenarioTrainName);
    }

    /**
     * Saves; deleting the train also deletes its virtual locations.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            execute("DELETE FROM " + DBVirtualLocation.TABLE + " WHERE SCENARIO_TRAIN_ID = ?", getScenarioTrainId());
        }
        super.saveOrThrow();
    }

    /**
     * Deletes the trains of a scenario, with their virtual locations.
     * @param scenarioId the scenario id.
     * @throws SQLException on a database error.
     */
    static void deleteAll(int scenarioId) throws SQLException {
        execute("DELETE FROM " + DBVirtualLocation.TABLE + " WHERE SCENARIO_TRAIN_ID IN (SELECT SCENARIO_TRAIN_ID FROM "
                + TABLE + " WHERE SCENARIO_ID = ?)", scenarioId);
        execute("DELETE FROM " + TABLE + " WHERE SCENARIO_ID = ?", scenarioId);
    }

    /**
     * @return the train (consist) id.
     */
    public int getTrainId() {
        return getInt("TRAIN_ID");
    }

    /**
     * @param trainId the train (consist) id.
     */
    public void setTrainId(int trainId) {
        set("TRAIN_ID", trainId);
    }

    /**
     * @return true for a simulated (driven) train, false for an automatic one.
     */
    public boolean isSimulated() {
        return getBoolean("SIMULATED");
    }

    /**
     * @param simulated true for a simulated (driven) train, false for an automatic one.
     */
    public void setSimulated(boolean simulated) {
        set("SIMULATED", simulated);
    }

    /**
     * @return the trip number.
     */
    public String getTripNumber() {
        return getString("TRIP_NUMBER");
    }

    /**
     * @param tripNumber the trip number.
     */
    public void setTripNumber(String tripNumber) {
        set("TRIP_NUMBER", tripNumber);
    }

    /**
     * @return the id of the start segment.
     */
    public int getSegmentId() {
        return getInt("SEGMENT_ID");
    }

    /**
     * @param segmentId the id of the start segment.
     */
    public void setSegmentId(int segmentId) {
        set("SEGMENT_ID", segmentId);
    }

    /**
     * @return the start offset along the segment, in metres.
     */
    public double getOffset() {
        return getDouble("SEGMENT_OFFSET");
    }

    /**
     * @param offset the start offset along the segment, in metres.
     */
    public void setOffset(double offset) {
        set("SEGMENT_OFFSET", offset);
    }

    /**
     * @return true if the train starts heading from alpha to beta.
     */
    public boolean isHeadingAlpha() {
        return getBoolean("HEADING_ALPHA");
    }

    /**
     * @param headingAlpha true if the train starts heading from alpha to beta.
     */
    public void setHeadingAlpha(boolean headingAlpha) {
        set("HEADING_ALPHA", headingAlpha);
    }

    /**
     * Moves this train to another scenario as a copy: the next save inserts a new row with a new id.
     * @param scenarioId the other scenario's id.
     */
    public void updateScenarioId(int scenarioId) {
        setNew();
        set("SCENARIO_ID", scenarioId);
    }

    /**
     * @return the train (consist), or null if there is no such train.
     */
    public DBTrain getTrain() {
        return loadByKey(new DBTrain(), getTrainId());
    }
}
