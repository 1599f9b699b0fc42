// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeature): the FEATURE table (H2).
package com.symelin.common.dataobjects;

import java.sql.SQLException;

/**
 * A feature (signal, switch, radio area...) of a track network, or of one scenario when the scenario id
 * is set (track features have none, i.e. 0). Its properties, segment placements and geometries are rows
 * of their own tables, keyed by the feature id.
 */
public class DBFeature extends DBPlacedObject {

    /** The table. */
    public static final String TABLE = "FEATURE";

    private DBFeatureFeatureTypePropertyManager properties;
    private DBSegmentFeatureAssocManager segmentAssociations;

    /**
     * Creates an empty (new) row.
     */
    public DBFeature() {
        super(TABLE, "FEATURE_ID");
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
     * @return the scenario id, 0 for a feature of the track network.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param scenarioId the scenario id, 0 for a feature of the track network.
     */
    public void setScenarioId(int scenarioId) {
        set("SCENARIO_ID", scenarioId);
    }

    /**
     * @return the feature type id.
     */
    public int getFeatureTypeId() {
        return getInt("FEATURE_TYPE_ID");
    }

    /**
     * @param featureTypeId the feature type id.
     */
    public void setFeatureTypeId(int featureTypeId) {
        set("FEATURE_TYPE_ID", featureTypeId);
    }

    /**
     * @return the feature name.
     */
    public String getFeatureName() {
        return getString("FEATURE_NAME");
    }

    /**
     * @param featureName the feature name.
     */
    public void setFeatureName(String featureName) {
        set("FEATURE_NAME", featureName);
    }

    /**
     * Moves this feature to another scenario as a copy: the next save inserts a new row with a new
     * feature id (read it after the save).
     * @param scenarioId the other scenario's id.
     */
    public void updateScenarioId(int scenarioId) {
        setNew();
        setScenarioId(scenarioId);
    }

    /**
     * @return the feature type, or null if there is no such type.
     */
    public DBFeatureType getFeatureType() {
        return loadByKey(new DBFeatureType(), getFeatureTypeId());
    }

    /**
     * @return the feature's property values (the same list on every call, loaded on the first).
     */
    public DBFeatureFeatureTypePropertyManager getProperties() {
        if (properties == null) {
            properties = new DBFeatureFeatureTypePropertyManager(this);
        }
        return properties;
    }

    /**
     * @return the feature's segment placements (the same list on every call, loaded on the first).
     */
    public DBSegmentFeatureAssocManager getSegmentAssociations() {
        if (segmentAssociations == null) {
            segmentAssociations = new DBSegmentFeatureAssocManager(this);
        }
        return segmentAssociations;
    }

    /**
     * @return the feature's geometries, as now in the database.
     */
    public DBFeatureGeometryManager getFeatureGeometries() {
        return new DBFeatureGeometryManager(this);
    }

    /**
     * Saves; deleting the feature also deletes its property values, segment placements and geometries.
     * @throws SQLException on a database error.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getPrimaryKey() != 0) {
            deleteChildren("FEATURE_ID = ?", getFeatureId());
        }
        super.saveOrThrow();
    }

    /**
     * Deletes the features meeting an SQL condition on the FEATURE table, with their property values,
     * segment placements, geometries and geometry parameters.
     * @param condition the condition, with ? parameters.
     * @param params the parameters.
     * @throws SQLException on a database error.
     */
    static void deleteFeatures(String condition, Object... params) throws SQLException {
        deleteChildren(condition, params);
        execute("DELETE FROM " + TABLE + " WHERE " + condition, params);
    }

    private static void deleteChildren(String condition, Object... params) throws SQLException {
        String features = "SELECT FEATURE_ID FROM " + TABLE + " WHERE " + condition;
        for (String child : new String[] {DBFeatureGeometryBoundParam.TABLE, DBFeatureGeometry.TABLE,
                DBFeatureFeatureTypeProperty.TABLE, DBSegmentFeatureAssoc.TABLE}) {
            execute("DELETE FROM " + child + " WHERE FEATURE_ID IN (" + features + ")", params);
        }
    }

    /**
     * Deletes the feature's segment placements from the database; placements in
     * {@link #getSegmentAssociations()} that were saved become new (a save inserts them again).
     * @throws SQLException on a database error.
     */
    public void deleteSegmentFeatureAssociations() throws SQLException {
        execute("DELETE FROM " + DBSegmentFeatureAssoc.TABLE + " WHERE FEATURE_ID = ?", getFeatureId());
        if (segmentAssociations != null) {
            for (DBSegmentFeatureAssoc assoc : segmentAssociations) {
                if (!assoc.isNew() && assoc.getFeatureId() == getFeatureId()) {
                    assoc.setNew();
                }
            }
        }
    }

    /**
     * Deletes the feature's property values from the database; values in {@link #getProperties()}
     * that were saved become new (a save inserts them again).
     * @throws SQLException on a database error.
     */
    public void deleteFeatureFeatureTypeProperties() throws SQLException {
        execute("DELETE FROM " + DBFeatureFeatureTypeProperty.TABLE + " WHERE FEATURE_ID = ?", getFeatureId());
        if (properties != null) {
            for (DBFeatureFeatureTypeProperty property : properties) {
                if (!property.isNew() && property.getFeatureId() == getFeatureId()) {
                    property.setNew();
                }
            }
        }
    }

    /**
     * Deletes the feature's geometries and their boundary parameters from the database.
     * @throws SQLException on a database error.
     */
    public void deleteFeatureGeometries() throws SQLException {
        execute("DELETE FROM " + DBFeatureGeometryBoundParam.TABLE + " WHERE FEATURE_ID = ?", getFeatureId());
        execute("DELETE FROM " + DBFeatureGeometry.TABLE + " WHERE FEATURE_ID = ?", getFeatureId());
    }
}
