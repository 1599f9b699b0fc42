// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimTrainee): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A trainee (driver): the trainee part of a user (same USER_ID as its SIM_USER row).
 */
public class DBSimTrainee extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_TRAINEE";

    private DBSimUser user;

    /**
     * An empty sim trainee row (saved as a new row).
     */
    public DBSimTrainee() {
        super(TABLE, "USER_ID");
    }

    /**
     * The sim trainee row with the given key, loaded.
     * @param id the key (USER_ID).
     */
    public DBSimTrainee(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the user id (key, that of the SIM_USER row).
     */
    public int getUserId() {
        return getInt("USER_ID");
    }

    /**
     * @param value the user id (key, that of the SIM_USER row).
     */
    public void setUserId(int value) {
        set("USER_ID", value);
    }

    /**
     * @return the driver (employee) number.
     */
    public String getDriverNumber() {
        return getString("DRIVER_NUMBER");
    }

    /**
     * @param value the driver (employee) number.
     */
    public void setDriverNumber(String value) {
        set("DRIVER_NUMBER", value);
    }

    /**
     * @return the classification.
     */
    public String getClassification() {
        return getString("CLASSIFICATION");
    }

    /**
     * @param value the classification.
     */
    public void setClassification(String value) {
        set("CLASSIFICATION", value);
    }

    /**
     * @return the work location.
     */
    public String getWorkLocation() {
        return getString("WORK_LOCATION");
    }

    /**
     * @param value the work location.
     */
    public void setWorkLocation(String value) {
        set("WORK_LOCATION", value);
    }

    /**
     * The user row of this trainee (same key), the same object on every call: loaded when this
     * trainee has a key, else a new user to save first (then setUserId(user.getUserId())).
     * @return the user.
     */
    public DBSimUser getUser() {
        if (user == null) {
            user = new DBSimUser();
        }
        if (getUserId() != 0 && user.getUserId() != getUserId()) {
            user.setUserId(getUserId());
            user.load();
        }
        return user;
    }
}
