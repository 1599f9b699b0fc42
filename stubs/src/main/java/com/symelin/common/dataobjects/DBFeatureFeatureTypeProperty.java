// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureFeatureTypeProperty): the FEATURE_FEATURE_TYPE_PROPERTY table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The value of one property (see {@link DBFeatureTypeProperty}) of one feature: a number, or a text
 * for text properties.
 */
public class DBFeatureFeatureTypeProperty extends DataObject {

    /** The table. */
    public static final String TABLE = "FEATURE_FEATURE_TYPE_PROPERTY";

    /**
     * Creates an empty (new) row.
     */
    public DBFeatureFeatureTypeProperty() {
        super(TABLE, "FEATURE_FEATURE_TYPE_PROPERTY_ID");
    }

    /**
     * Creates a new property value of the feature.
     * @param feature the feature.
     */
    public DBFeatureFeatureTypeProperty(DBFeature feature) {
        this();
        setFeatureId(feature.getFeatureId());
        setTrackNetworkId(feature.getTrackNetworkId());
        setFeatureTypeId(feature.getFeatureTypeId());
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
     * @return the property id.
     */
    public int getFeatureTypePropertyId() {
        return getInt("FEATURE_TYPE_PROPERTY_ID");
    }

    /**
     * @param featureTypePropertyId the property id.
     */
    public void setFeatureTypePropertyId(int featureTypePropertyId) {
        set("FEATURE_TYPE_PROPERTY_ID", featureTypePropertyId);
    }

    /**
     * @return the numeric value (0 if none).
     */
    public double getValue() {
        return getDouble("NUMERIC_VALUE");
    }

    /**
     * @param value the numeric value.
     */
    public void setValue(double value) {
        set("NUMERIC_VALUE", value);
    }

    /**
     * @param value the numeric value, or null for none.
     */
    public void setValue(Double value) {
        set("NUMERIC_VALUE", value);
    }

    /**
     * @return the text value.
     */
    public String getTextValue() {
        return getString("TEXT_VALUE");
    }

    /**
     * @param textValue the text value.
     */
    public void setTextValue(String textValue) {
        set("TEXT_VALUE", textValue);
    }

    /**
     * @return the property, or null if there is no such property.
     */
    public DBFeatureTypeProperty getFeatureTypeProperty() {
        return loadByKey(new DBFeatureTypeProperty(), getFeatureTypePropertyId());
    }

    /**
     * Moves this value to another feature (e.g. a copy of the feature): the next save inserts a new row.
     * @param featureId the other feature's id.
     */
    public void updateFeatureId(int featureId) {
        setNew();
        setFeatureId(featureId);
    }
}
