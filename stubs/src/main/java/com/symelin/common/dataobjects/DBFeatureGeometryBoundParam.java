// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGeometryBoundParam): the FEATURE_GEOMETRY_BOUND_PARAM table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * One named parameter of a feature geometry's boundary, e.g. "3.x" (the x of the third corner of a polygon).
 */
public class DBFeatureGeometryBoundParam extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_GEOMETRY_BOUND_PARAM";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureGeometryBoundParam() {
        super(TABLE, "FEATURE_GEOMETRY_BOUND_PARAM_ID");
    }

    /**
     * @return the geometry id.
     */
    public int getFeatureGeometryId() {
        return getInt("FEATURE_GEOMETRY_ID");
    }

    /**
     * @param featureGeometryId the geometry id.
     */
    public void setFeatureGeometryId(int featureGeometryId) {
        set("FEATURE_GEOMETRY_ID", featureGeometryId);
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
     * @return the parameter name.
     */
    public String getParameterName() {
        return getString("PARAMETER_NAME");
    }

    /**
     * @param parameterName the parameter name.
     */
    public void setParameterName(String parameterName) {
        set("PARAMETER_NAME", parameterName);
    }

    /**
     * @return the parameter value.
     */
    public double getParameterValue() {
        return getDouble("PARAMETER_VALUE");
    }

    /**
     * @param parameterValue the parameter value.
     */
    public void setParameterValue(double parameterValue) {
        set("PARAMETER_VALUE", parameterValue);
    }
}
