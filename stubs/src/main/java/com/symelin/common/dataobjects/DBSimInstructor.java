// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimInstructor): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * An instructor: the instructor part of a user (same USER_ID as its SIM_USER row), with the password and the privilege group.
 */
public class DBSimInstructor extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_INSTRUCTOR";

    private DBSimUser user;

    /**
     * An empty sim instructor row (saved as a new row).
     */
    public DBSimInstructor() {
        super(TABLE, "USER_ID");
    }

    /**
     * The sim instructor row with the given key, loaded.
     * @param id the key (USER_ID).
     */
    public DBSimInstructor(int id) {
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
     * @return the password.
     */
    public String getPassword() {
        return getString("PASSWORD");
    }

    /**
     * @param value the password.
     */
    public void setPassword(String value) {
        set("PASSWORD", value);
    }

    /**
     * @return the privilege group id.
     */
    public int getPrivilegeGroupId() {
        return getInt("PRIVILEGE_GROUP_ID");
    }

    /**
     * @return true for an account of the system, not of a person.
     */
    public boolean isSystemAccount() {
        return getBoolean("SYSTEM_ACCOUNT");
    }

    /**
     * @param value true for an account of the system, not of a person.
     */
    public void setSystemAccount(boolean value) {
        set("SYSTEM_ACCOUNT", value);
    }

    /**
     * @return the instructor's privilege group, or null if none.
     */
    public DBPrivilegeGroup getPrivilegeGroup() {
        return loadByKey(new DBPrivilegeGroup(), getPrivilegeGroupId());
    }

    /**
     * @param group the instructor's privilege group (null for none).
     */
    public void setPrivilegeGroup(DBPrivilegeGroup group) {
        set("PRIVILEGE_GROUP_ID", group == null ? null : group.getPrivilegeGroupId());
    }

    /**
     * The user row of this instructor (same key), the same object on every call: loaded when this
     * instructor has a key, else a new user to save first (then setUserId(user.getUserId())).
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
