// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyGroup): the SIM_PROPERTY_GROUP table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A group of simulator properties.
 */
public class DBSimPropertyGroup extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_PROPERTY_GROUP";

    /**
     * Creates an empty (new) row.
     */
    public DBSimPropertyGroup() {
        super(TABLE, "GROUP_ID");
    }

    /**
     * @return the group id.
     */
    public int getGroupId() {
        return getInt("GROUP_ID");
    }

    /**
     * @return the group name.
     */
    public String getGroupName() {
        return getString("GROUP_NAME");
    }

    /**
     * @return the simulator properties of the group, loaded.
     */
    public DBSimPropertyManager getSimProperties() {
        return new DBSimPropertyManager(this);
    }
}
