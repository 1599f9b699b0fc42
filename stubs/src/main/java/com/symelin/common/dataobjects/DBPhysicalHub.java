// Stand-in for the maker's com.symelin.common.dataobjects library (DBPhysicalHub): simulator sessions over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A physical hub (cab or station) of a simulator: table PHYSICAL_HUB.
 */
public class DBPhysicalHub extends DataObject {

    /** The table. */
    public static final String TABLE = "PHYSICAL_HUB";

    /**
     * An empty physical hub row (saved as a new row).
     */
    public DBPhysicalHub() {
        super(TABLE, "PHYSICAL_HUB_ID");
    }

    /**
     * @return the id of the hub's simulator.
     */
    public int getSimulatorId() {
        return getInt("SIMULATOR_ID");
    }
}
