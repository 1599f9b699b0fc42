// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimProperty): the SIM_PROPERTY table (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A simulator property (an event type), in a group; it may have states (see {@link DBSimPropertyStateAssoc})
 * and may be usable as a feature state link trigger.
 */
public class DBSimProperty extends DataObject {

    /** The table. */
    public static final String TABLE = "SIM_PROPERTY";

    /**
     * Creates an empty (new) row.
     */
    public DBSimProperty() {
        super(TABLE, "SIM_PROPERTY_ID");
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
     * @return the simulator property name.
     */
    public String getSimPropertyName() {
        return getString("SIM_PROPERTY_NAME");
    }

    /**
     * @return the name shown to the user.
     */
    public String getDisplayName() {
        return getString("DISPLAY_NAME");
    }

    /**
     * @return the simulator property group id.
     */
    public int getGroupId() {
        return getInt("GROUP_ID");
    }

    /**
     * @return true if the property may trigger feature state links.
     */
    public boolean isFSLTrigger() {
        return getBoolean("FSL_TRIGGER");
    }

    /**
     * @return true if the property has states (its value is one of them), false if it is a plain value.
     */
    public boolean hasState() {
        try {
            return queryInt("SELECT COUNT(*) FROM " + DBSimPropertyStateAssoc.TABLE + " WHERE SIM_PROPERTY_ID = ?",
                    getSimPropertyId()) > 0;
        } catch (SQLException x) {
            Tracer.getInstance().error(x);
            return false;
        }
    }
}
