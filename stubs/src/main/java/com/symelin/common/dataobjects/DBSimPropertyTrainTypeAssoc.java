// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyTrainTypeAssoc): the SIM_PROPERTY_TRAIN_TYPE_ASSOC table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * That a simulator property applies to trains of a train type, automatic and/or simulated ones.
 */
public class DBSimPropertyTrainTypeAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_PROPERTY_TRAIN_TYPE_ASSOC";

    /**
     * Creates an empty (new) row.
     */
    public DBSimPropertyTrainTypeAssoc() {
        super(TABLE, "SIM_PROPERTY_TRAIN_TYPE_ASSOC_ID");
    }

    /**
     * @return the simulator property id.
     */
    public int getSimPropertyId() {
        return getInt("SIM_PROPERTY_ID");
    }

    /**
     * @return the train type id.
     */
    public int getTrainTypeId() {
        return getInt("TRAIN_TYPE_ID");
    }

    /**
     * @return true if the property applies to automatic trains of the type.
     */
    public boolean isForAutomatic() {
        return getBoolean("FOR_AUTOMATIC");
    }

    /**
     * @return true if the property applies to simulated trains of the type.
     */
    public boolean isForSimulated() {
        return getBoolean("FOR_SIMULATED");
    }
}
