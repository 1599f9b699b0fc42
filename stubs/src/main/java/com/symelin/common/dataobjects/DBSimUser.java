// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimUser): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A user of the simulators (instructor or trainee): table SIM_USER.
 */
public class DBSimUser extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_USER";

    /**
     * An empty sim user row (saved as a new row).
     */
    public DBSimUser() {
        super(TABLE, "USER_ID");
    }

    /**
     * The sim user row with the given key, loaded.
     * @param id the key (USER_ID).
     */
    public DBSimUser(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the user id (key).
     */
    public int getUserId() {
        return getInt("USER_ID");
    }

    /**
     * @param value the user id (key).
     */
    public void setUserId(int value) {
        set("USER_ID", value);
    }

    /**
     * @return the first name.
     */
    public String getFirstName() {
        return getString("FIRST_NAME");
    }

    /**
     * @param value the first name.
     */
    public void setFirstName(String value) {
        set("FIRST_NAME", value);
    }

    /**
     * @return the last name.
     */
    public String getLastName() {
        return getString("LAST_NAME");
    }

    /**
     * @param value the last name.
     */
    public void setLastName(String value) {
        set("LAST_NAME", value);
    }

    /**
     * @return true if the user is an instructor.
     */
    public boolean isInstructor() {
        return getBoolean("INSTRUCTOR");
    }

    /**
     * @param value true if the user is an instructor.
     */
    public void setInstructor(boolean value) {
        set("INSTRUCTOR", value);
    }

    /**
     * A user needs a first and a last name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getFirstName() == null || getFirstName().trim().isEmpty()) {
            messages.addError("The user has no first name.");
        }
        if (getLastName() == null || getLastName().trim().isEmpty()) {
            messages.addError("The user has no last name.");
        }
    }
}
