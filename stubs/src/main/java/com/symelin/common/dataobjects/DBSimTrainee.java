// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimTrainee): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

/**
 * A trainee (driver): the trainee part of a user (same USER_ID as its SIM_USER row).
 */
public class DBSimTrainee extends DBSimUserPart {

    /** The table. */
    public static final String TABLE = "SIM_TRAINEE";

    /**
     * An empty sim trainee row (saved as a new row).
     */
    public DBSimTrainee() {
        super(TABLE);
    }

    /**
     * The sim trainee row with the given key, loaded.
     * @param id the key (USER_ID).
     */
    public DBSimTrainee(int id) {
        super(TABLE, id);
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
}
