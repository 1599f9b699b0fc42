// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGeometry): the FEATURE_GEOMETRY table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;
import java.sql.SQLException;

/**
 * A region of a feature (e.g. one polygon of a radio area): a boundary type and its parameters
 * (see {@link DBFeatureGeometryBoundParam}).
 */
public class DBFeatureGeometry extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_GEOMETRY";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureGeometry() {
        super(TABLE, "FEATURE_GEOMETRY_ID");
    }

    /**
     * @return the geometry id.
     */
    public int getFeatureGeometryId() {
        return getInt("FEATURE_GEOMETRY_ID");
    }

    /**
     * @return the feature id.
     */
    public int getFeatureId() {
        return getInt("FEATURE_ID");
    }

    /**
     * @param featureId the feature id.
     */
    public void setFeatureId(int featureId) {
        set("FEATURE_ID", featureId);
    }

    /**
     * @return the track network id.
     */
    public int getTrackNetworkId() {
        return getInt("TRACK_NETWORK_ID");
    }

    /**
     * @param trackNetworkId the track network id.
     */
    public void setTrackNetworkId(int trackNetworkId) {
        set("TRACK_NETWORK_ID", trackNetworkId);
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
     * Saves; deleting the geometry also deletes its boundary parameters.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            execute("DELETE FROM " + DBFeatureGeometryBoundParam.TABLE + " WHERE FEATURE_GEOMETRY_ID = ?",
                    getFeatureGeometryId());
        }
        super.saveOrThrow();
    }

    /**
     * @return the boundary type, or null if there is no such type.
     */
    public DBBoundaryType getBoundaryType() {
        return loadByKey(new DBBoundaryType(), getBoundaryTypeId());
    }

    /**
     * @return the boundary parameters, in the order they were saved.
     */
    public DBFeatureGeometryBoundParamManager getFeatureGeometryBoundParams() {
        return new DBFeatureGeometryBoundParamManager(this);
    }
}
