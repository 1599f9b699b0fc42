// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSessionHubLog): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.Date;

/**
 * One line of the session log: a session hub with the names of its hub, driver, instructor and scenario (the view SIM_SESSION_HUB_LOG, read only).
 */
public class DBSimSessionHubLog extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_SESSION_HUB_LOG";

    /**
     * An empty sim session hub log row (saved as a new row).
     */
    public DBSimSessionHubLog() {
        super(TABLE, "SIM_SESSION_HUB_ID");
    }

    /**
     * @return the session id.
     */
    public int getSessionId() {
        return getInt("SESSION_ID");
    }

    /**
     * @return the hub name.
     */
    public String getHubName() {
        return getString("HUB_NAME");
    }

    /**
     * @return the session code.
     */
    public String getSessionCode() {
        return getString("SESSION_CODE");
    }

    /**
     * @return the course id.
     */
    public String getSessionCourseId() {
        return getString("SESSION_COURSE_ID");
    }

    /**
     * @return the scenario name.
     */
    public String getScenarioDescription() {
        return getString("SCENARIO_DESCRIPTION");
    }

    /**
     * @return the driver's first name.
     */
    public String getDriverFirstName() {
        return getString("DRIVER_FIRST_NAME");
    }

    /**
     * @return the driver's last name.
     */
    public String getDriverLastName() {
        return getString("DRIVER_LAST_NAME");
    }

    /**
     * @return the driver number.
     */
    public String getDriverNo() {
        return getString("DRIVER_NO");
    }

    /**
     * @return the instructor's first name.
     */
    public String getInstructorFirstName() {
        return getString("INSTRUCTOR_FIRST_NAME");
    }

    /**
     * @return the instructor's last name.
     */
    public String getInstructorLastName() {
        return getString("INSTRUCTOR_LAST_NAME");
    }

    /**
     * @return the start date of the session.
     */
    public Date getWallClockStartDate() {
        return getDate("WALL_CLOCK_START_DATE");
    }

    /**
     * @return true if the session was recorded for replay.
     */
    public boolean isReplay() {
        return getBoolean("REPLAY");
    }
}
