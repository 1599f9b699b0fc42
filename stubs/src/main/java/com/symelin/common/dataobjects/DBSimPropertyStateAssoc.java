// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyStateAssoc): the SIM_PROPERTY_STATE_ASSOC table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A state of a simulator property, with the property value that stands for it.
 */
public class DBSimPropertyStateAssoc extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_PROPERTY_STATE_ASSOC";

    /**
     * Creates an empty (new) row.
     */
    public DBSimPropertyStateAssoc() {
        super(TABLE, "SIM_PROPERTY_STATE_ASSOC_ID");
    }

    /**
     * @return the simulator property id.
     */
    public int getSimPropertyId() {
        return getInt("SIM_PROPERTY_ID");
    }

    /**
     * @param simPropertyId the simulator property id.
     */
    public void setSimPropertyId(int simPropertyId) {
        set("SIM_PROPERTY_ID", simPropertyId);
    }

    /**
     * @return the state id.
     */
    public int getSimPropertyStateId() {
        return getInt("SIM_PROPERTY_STATE_ID");
    }

    /**
     * @param simPropertyStateId the state id.
     */
    public void setSimPropertyStateId(int simPropertyStateId) {
        set("SIM_PROPERTY_STATE_ID", simPropertyStateId);
    }

    /**
     * @return the property value of the state.
     */
    public double getValue() {
        return getDouble("STATE_VALUE");
    }

    /**
     * Loads the row with this object's key or, if that is unset, the row of this object's
     * simulator property and state.
     * @return true if found.
     */
    @Override
    public boolean load() {
        if (getPrimaryKey() != 0) {
            return super.load();
        }
        return loadWhere("SIM_PROPERTY_ID = ? AND SIM_PROPERTY_STATE_ID = ?", getSimPropertyId(), getSimPropertyStateId());
    }
}
