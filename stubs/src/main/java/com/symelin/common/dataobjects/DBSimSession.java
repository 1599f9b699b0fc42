// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSession): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.Date;

/**
 * A simulator session (a run of a scenario, started by an instructor, possibly from a snapshot of a parent session): table SIM_SESSION.
 */
public class DBSimSession extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_SESSION";

    /**
     * An empty sim session row (saved as a new row).
     */
    public DBSimSession() {
        super(TABLE, "SESSION_ID");
    }

    /**
     * The sim session row with the given key, loaded.
     * @param id the key (SESSION_ID).
     */
    public DBSimSession(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the session id (key).
     */
    public int getSessionId() {
        return getInt("SESSION_ID");
    }

    /**
     * @return the id of the session's scenario.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @return the user id of the session's instructor.
     */
    public int getInstructorId() {
        return getInt("INSTRUCTOR_ID");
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
    public String getCourseId() {
        return getString("COURSE_ID");
    }

    /**
     * @return the start date (UTC).
     */
    public Date getStartDateUTC() {
        return getDate("START_DATE_UTC");
    }

    /**
     * @return true if the session was recorded for replay.
     */
    public boolean isReplay() {
        return getBoolean("REPLAY");
    }

    /**
     * @return true if the session is protected from deletion.
     */
    public boolean isProtected() {
        return getBoolean("PROTECTED");
    }

    /**
     * @return true if an expiry date is set and has passed.
     */
    public boolean isExpired() {
        Date expiry = getDate("EXPIRY_DATE");
        return expiry != null && !expiry.after(new Date());
    }

    /**
     * Marks the row expired from the given date (the simulator then drops it).
     * @param expiryDate the expiry date (null: not expired).
     */
    public void setExpired(Date expiryDate) {
        set("EXPIRY_DATE", expiryDate);
    }
}
