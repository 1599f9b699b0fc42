// Stand-in for the maker's com.symelin.common.dataobjects library (DBCarClass): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A class of cars, of one train type: table CAR_CLASS.
 */
public class DBCarClass extends DataObject {

    /** The table. */
    public static final String TABLE = "CAR_CLASS";

    /**
     * An empty car class row (saved as a new row).
     */
    public DBCarClass() {
        super(TABLE, "CAR_CLASS_ID");
    }

    /**
     * @return the car class id (key).
     */
    public int getCarClassId() {
        return getInt("CAR_CLASS_ID");
    }

    /**
     * @return the class code.
     */
    public String getClassCode() {
        return getString("CLASS_CODE");
    }

    /**
     * @return the id of the class's train type.
     */
    public int getTrainTypeId() {
        return getInt("TRAIN_TYPE_ID");
    }

    /**
     * @return the train type, or null if unknown.
     */
    public DBTrainType getTrainType() {
        return loadByKey(new DBTrainType(), getTrainTypeId());
    }
}
