// Stand-in for the maker's com.symelin.common.dataobjects library (shared by DBSimInstructor and DBSimTrainee): users and privileges over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The instructor or trainee part of a user: a row keyed by the USER_ID of its SIM_USER row.
 */
abstract class DBSimUserPart extends DataObject {

    private DBSimUser user;

    /**
     * An empty row (saved as a new row).
     * @param table the table.
     */
    DBSimUserPart(String table) {
        super(table, "USER_ID");
    }

    /**
     * The row with the given key, loaded.
     * @param table the table.
     * @param id the key (USER_ID).
     */
    DBSimUserPart(String table, int id) {
        this(table);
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
     * The user row of this part (same key), the same object on every call: loaded when this part has a
     * key, else a new user to save first (then setUserId(user.getUserId())).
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
