// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimulator): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A simulator (kind of simulator installation): table SIMULATOR.
 */
public class DBSimulator extends DataObject {

    /** The table. */
    public static final String TABLE = "SIMULATOR";

    /**
     * An empty simulator row (saved as a new row).
     */
    public DBSimulator() {
        super(TABLE, "SIMULATOR_ID");
    }

    /**
     * The simulator row with the given key, loaded.
     * @param id the key (SIMULATOR_ID).
     */
    public DBSimulator(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the simulator id (key).
     */
    public int getSimulatorId() {
        return getInt("SIMULATOR_ID");
    }

    /**
     * @return the short name.
     */
    public String getSimulatorName() {
        return getString("SIMULATOR_NAME");
    }

    /**
     * @return the full name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @return true if the simulator has a cab.
     */
    public boolean hasCab() {
        return getBoolean("HAS_CAB");
    }
}
