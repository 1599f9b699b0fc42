// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimSessionHub): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

import java.util.Date;

/**
 * One hub (cab) of a session, with its driver: table SIM_SESSION_HUB. Scenario, instructor, codes, dates and replay are those of the hub's session; protection and expiry are the hub's own (and the session's expiry).
 */
public class DBSimSessionHub extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_SESSION_HUB";

    private DBSimSession session;

    /**
     * An empty sim session hub row (saved as a new row).
     */
    public DBSimSessionHub() {
        super(TABLE, "SIM_SESSION_HUB_ID");
    }

    /**
     * @return the id of the hub's session.
     */
    public int getSessionId() {
        return getInt("SESSION_ID");
    }

    /**
     * @return the id of the physical hub.
     */
    public int getHubId() {
        return getInt("HUB_ID");
    }

    /**
     * @return the user id of the driver (trainee), or null if none.
     */
    public Integer getDriverId() {
        return getInteger("DRIVER_ID");
    }

    /**
     * @return true if the record is protected from deletion.
     */
    public boolean isProtected() {
        return getBoolean("PROTECTED");
    }

    /**
     * @param value true if the record is protected from deletion.
     */
    public void setProtected(boolean value) {
        set("PROTECTED", value);
    }

    /**
     * @return the hub's session (loaded once), never null.
     */
    public DBSimSession getSession() {
        if (session == null || session.getSessionId() != getSessionId()) {
            session = new DBSimSession(getSessionId());
        }
        return session;
    }

    /**
     * @return the physical hub, or null if unknown.
     */
    public DBPhysicalHub getPhysicalHub() {
        return loadByKey(new DBPhysicalHub(), getHubId());
    }

    /**
     * @return the driver, or null if none.
     */
    public DBSimTrainee getDriver() {
        Integer driverId = getDriverId();
        return driverId == null ? null : loadByKey(new DBSimTrainee(), driverId);
    }

    /**
     * @return the instructor of the session, or null if unknown.
     */
    public DBSimInstructor getInstructor() {
        return loadByKey(new DBSimInstructor(), getSession().getInstructorId());
    }

    /**
     * @return the scenario of the session, or null if unknown.
     */
    public DBScenario getScenario() {
        return loadByKey(new DBScenario(), getSession().getScenarioId());
    }

    /**
     * @return the course id of the session.
     */
    public String getCourseId() {
        return getSession().getCourseId();
    }

    /**
     * @return the session code.
     */
    public String getSessionCode() {
        return getSession().getSessionCode();
    }

    /**
     * @return the start date (UTC) of the session.
     */
    public Date getStartDateUTC() {
        return getSession().getStartDateUTC();
    }

    /**
     * @return true if the session was recorded for replay.
     */
    public boolean isReplay() {
        return getSession().isReplay();
    }

    /**
     * @return true if the hub's or its session's expiry date has passed.
     */
    public boolean isExpired() {
        Date expiry = getDate("EXPIRY_DATE");
        return (expiry != null && !expiry.after(new Date())) || getSession().isExpired();
    }

    /**
     * Marks the hub record expired from the given date.
     * @param expiryDate the expiry date (null: not expired).
     */
    public void setExpired(Date expiryDate) {
        set("EXPIRY_DATE", expiryDate);
    }
}
