// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainGroup): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

/**
 * A named group of trains: table TRAIN_GROUP.
 */
public class DBTrainGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "TRAIN_GROUP";

    /**
     * An empty train group row (saved as a new row).
     */
    public DBTrainGroup() {
        super(TABLE, "TRAIN_GROUP_ID");
    }

    /**
     * @return the group id (key).
     */
    public int getTrainGroupId() {
        return getInt("TRAIN_GROUP_ID");
    }

    /**
     * @param value the group id (key).
     */
    public void setTrainGroupId(int value) {
        set("TRAIN_GROUP_ID", value);
    }

    /**
     * @return the group name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the group name.
     */
    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the group's train associations, loaded.
     */
    public DBTrainGroupAssocManager getTrainGroupAssocManager() {
        return new DBTrainGroupAssocManager(this);
    }

    /**
     * A train group needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getDescription() == null || getDescription().trim().isEmpty()) {
            messages.addError("The train group has no name.");
        }
    }
}
