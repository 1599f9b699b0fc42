// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainType): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A type of train (its marshalling rules go by its name), simulated by one simulator or by all: table TRAIN_TYPE.
 */
public class DBTrainType extends DataObject {

    /** The table. */
    public static final String TABLE = "TRAIN_TYPE";

    /**
     * An empty train type row (saved as a new row).
     */
    public DBTrainType() {
        super(TABLE, "TRAIN_TYPE_ID");
    }

    /**
     * @return the train type id (key).
     */
    public int getTrainTypeId() {
        return getInt("TRAIN_TYPE_ID");
    }

    /**
     * @return the train type name.
     */
    public String getTrainTypeName() {
        return getString("TRAIN_TYPE_NAME");
    }
}
