// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainGroupAssoc): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The membership of a train in a train group: table TRAIN_GROUP_ASSOC.
 */
public class DBTrainGroupAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "TRAIN_GROUP_ASSOC";

    /**
     * An empty train group assoc row (saved as a new row).
     */
    public DBTrainGroupAssoc() {
        super(TABLE, "TRAIN_GROUP_ASSOC_ID");
    }

    /**
     * @return the group id.
     */
    public int getTrainGroupId() {
        return getInt("TRAIN_GROUP_ID");
    }

    /**
     * @param value the group id.
     */
    public void setTrainGroupId(int value) {
        set("TRAIN_GROUP_ID", value);
    }

    /**
     * @return the train id.
     */
    public int getTrainId() {
        return getInt("TRAIN_ID");
    }

    /**
     * @param value the train id.
     */
    public void setTrainId(int value) {
        set("TRAIN_ID", value);
    }
}
