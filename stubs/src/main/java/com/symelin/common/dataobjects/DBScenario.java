// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenario): scenarios over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.dataobjects.scenario.DBScenarioHistory;
import com.symelin.foundation.DataObject;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * A scenario (on a track network, with its skin, type and version): table SCENARIO. Deleting a
 * scenario deletes its links, trains, viewpoints and features.
 */
public class DBScenario extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO";

    /**
     * An empty scenario row (saved as a new row).
     */
    public DBScenario() {
        super(TABLE, "SCENARIO_ID");
    }

    /**
     * The scenario row with the given key, loaded.
     * @param id the key (SCENARIO_ID).
     */
    public DBScenario(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the scenario id (key).
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param value the scenario id (key).
     */
    public void setScenarioId(int value) {
        set("SCENARIO_ID", value);
    }

    /**
     * @return the scenario name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the scenario name.
     */
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the simulated start date and time.
     */
    public Date getStartdatetime() {
        return getDate("STARTDATETIME");
    }

    /**
     * @param value the simulated start date and time.
     */
    public void setStartdatetime(Date value) {
        set("STARTDATETIME", value);
    }

    /**
     * @return true for a core scenario.
     */
    public boolean isCoreScenario() {
        return getBoolean("CORE_SCENARIO");
    }

    /**
     * @param value true for a core scenario.
     */
    public void setCoreScenario(boolean value) {
        set("CORE_SCENARIO", value);
    }

    /**
     * @return the track network id.
     */
    public int getTrackNetworkId() {
        return getInt("TRACK_NETWORK_ID");
    }

    /**
     * @param value the track network id.
     */
    public void setTrackNetworkId(int value) {
        set("TRACK_NETWORK_ID", value);
    }

    /**
     * @param value the id of the track network skin.
     */
    public void setSkinId(int value) {
        set("SKIN_ID", value);
    }

    /**
     * @return the version, counted up by each save.
     */
    public int getScenarioVersion() {
        return getInt("SCENARIO_VERSION");
    }

    /**
     * @param value the version, counted up by each save.
     */
    public void setScenarioVersion(int value) {
        set("SCENARIO_VERSION", value);
    }

    /**
     * @return when the scenario was last saved (its latest history entry), or null if unknown.
     */
    public Date getLastModified() {
        List<DBScenarioHistory> history = new DBScenarioHistory.DBScenarioHistoryManager(this);
        return history.isEmpty() ? null : history.get(history.size() - 1).getValue(DBScenarioHistory.SCHI_TIMESTAMP);
    }

    /**
     * @return the scenario type, or null if none.
     */
    public DBScenarioType getScenarioType() {
        return loadByKey(new DBScenarioType(), getInt("SCENARIO_TYPE_ID"));
    }

    /**
     * @param type the scenario type (null for none).
     */
    public void setScenarioType(DBScenarioType type) {
        set("SCENARIO_TYPE_ID", type == null ? null : type.getScenarioTypeID());
    }

    /**
     * @return the track network, or null if unknown.
     */
    public DBTrackNetwork getTrackNetwork() {
        return loadByKey(new DBTrackNetwork(), getTrackNetworkId());
    }

    /**
     * @return the skin of the track network, or null if none.
     */
    public DBTrackNetworkSkin getSkin() {
        return loadByKey(new DBTrackNetworkSkin(), getInt("SKIN_ID"));
    }

    /**
     * @return the scenario's trains, loaded.
     */
    public DBScenarioTrainManager getScenarioTrains() {
        DBScenarioTrainManager trains = new DBScenarioTrainManager(this);
        trains.load();
        return trains;
    }

    /**
     * @return the scenario's feature state links, loaded.
     */
    public DBScenarioFSLManager getFSLManager() {
        DBScenarioFSLManager links = new DBScenarioFSLManager(this);
        links.load();
        return links;
    }

    /**
     * Deletes all feature state links of the scenario (with their triggers and actions).
     * @throws SQLException on a database error.
     */
    public void deleteFeatureStateLinking() throws SQLException {
        DBScenarioFSLManager.deleteAll(getScenarioId());
    }

    /**
     * Deleting a scenario deletes first its feature state links, scenario trains, viewpoints and
     * features (its group memberships go with it).
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getScenarioId() != 0) {
            int id = getScenarioId();
            DBScenarioFSLManager.deleteAll(id);
            DBScenarioTrainManager.deleteAll(id);
            DBScenarioViewpointManager.deleteAll(id);
            DBFeatureManager.deleteAll(id);
        }
        super.saveOrThrow();
    }

    /**
     * A scenario needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getDescription() == null || getDescription().trim().isEmpty()) {
            messages.addError("The scenario has no name.");
        }
    }

    /**
     * A scenario used by a recorded session cannot be deleted.
     */
    @Override
    protected void validateDelete(ValidateFailMessages messages) {
        try {
            if (queryInt("SELECT COUNT(*) FROM SIM_SESSION WHERE SCENARIO_ID = ?", getScenarioId()) > 0) {
                messages.addError("The scenario is used by recorded sessions.");
            }
        } catch (SQLException x) {
            messages.addError("Cannot check the sessions of the scenario: " + x.getMessage());
        }
    }
}
