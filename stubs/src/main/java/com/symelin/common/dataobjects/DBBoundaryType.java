// Stand-in for the maker's com.symelin.common.dataobjects library (DBBoundaryType): the BOUNDARY_TYPE table (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A kind of feature geometry boundary, e.g. "Convex Polygon".
 */
public class DBBoundaryType extends DataObject {

    /** The table. */
    public static final String TABLE = "BOUNDARY_TYPE";

    /**
     * Creates an empty (new) row.
     */
    public DBBoundaryType() {
        super(TABLE, "BOUNDARY_TYPE_ID");
    }

    /**
     * @return the boundary type id.
     */
    public int getBoundaryTypeId() {
        return getInt("BOUNDARY_TYPE_ID");
    }

    /**
     * @param boundaryTypeId the boundary type id.
     */
    public void setBoundaryTypeId(int boundaryTypeId) {
        set("BOUNDARY_TYPE_ID", boundaryTypeId);
    }

    /**
     * @return the boundary type name.
     */
    public String getBoundaryTypeName() {
        return getString("BOUNDARY_TYPE_NAME");
    }

    /**
     * @param boundaryTypeName the boundary type name.
     */
    public void setBoundaryTypeName(String boundaryTypeName) {
        set("BOUNDARY_TYPE_NAME", boundaryTypeName);
    }

    /**
     * @return the id of the boundary type with this object's name, 0 if there is none.
     */
    public int getBoundaryTypeIdForName() {
        try {
            return queryInt("SELECT BOUNDARY_TYPE_ID FROM " + TABLE + " WHERE BOUNDARY_TYPE_NAME = ?", getBoundaryTypeName());
        } catch (SQLException x) {
            Tracer.getInstance().error(x);
            return 0;
        }
    }
}
