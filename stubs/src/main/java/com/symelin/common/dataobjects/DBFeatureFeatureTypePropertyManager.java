// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureFeatureTypePropertyManager): lists of DBFeatureFeatureTypeProperty rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The property values of one feature.
 */
public class DBFeatureFeatureTypePropertyManager extends DataObjectManager<DBFeatureFeatureTypeProperty> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the property values of the feature, loaded.
     * @param feature the feature.
     */
    public DBFeatureFeatureTypePropertyManager(DBFeature feature) {
        super(DBFeatureFeatureTypeProperty::new);
        addDynamicFilter("FEATURE_ID", feature::getFeatureId);
        load();
    }

    /**
     * @param index a position in the list.
     * @return the FeatureFeatureTypeProperty row at that position.
     */
    public DBFeatureFeatureTypeProperty getFeatureFeatureTypePropertyAt(int index) {
        return get(index);
    }

    /**
     * @param featureTypePropertyId a property id.
     * @return the value of that property, or null.
     */
    public DBFeatureFeatureTypeProperty getFeatureFeatureTypePropertyByTypeId(int featureTypePropertyId) {
        for (DBFeatureFeatureTypeProperty property : this) {
            if (property.getFeatureTypePropertyId() == featureTypePropertyId) {
                return property;
            }
        }
        return null;
    }

    /**
     * Adds a (new) property value to the list; saving it is up to the caller.
     * @param property the property value.
     */
    public void addObject(DBFeatureFeatureTypeProperty property) {
        add(property);
    }
}
