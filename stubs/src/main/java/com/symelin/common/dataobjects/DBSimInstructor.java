// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimInstructor): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

/**
 * An instructor: the instructor part of a user (same USER_ID as its SIM_USER row), with the password and the privilege group.
 */
public class DBSimInstructor extends DBSimUserPart {

    /** The table. */
    public static final String TABLE = "SIM_INSTRUCTOR";

    /**
     * An empty sim instructor row (saved as a new row).
     */
    public DBSimInstructor() {
        super(TABLE);
    }

    /**
     * The sim instructor row with the given key, loaded.
     * @param id the key (USER_ID).
     */
    public DBSimInstructor(int id) {
        super(TABLE, id);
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
}
