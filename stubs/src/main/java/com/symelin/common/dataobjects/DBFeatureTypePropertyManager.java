// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypePropertyManager): lists of DBFeatureTypeProperty rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The properties defined for one feature type.
 */
public class DBFeatureTypePropertyManager extends DataObjectManager<DBFeatureTypeProperty> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the properties of the feature type, loaded.
     * @param featureType the feature type.
     */
    public DBFeatureTypePropertyManager(DBFeatureType featureType) {
        super(DBFeatureTypeProperty::new);
        addFilter("FEATURE_TYPE_ID", featureType.getFeatureTypeId());
        load();
    }

    /**
     * @param name a property name.
     * @return the property with that name, or null.
     */
    public DBFeatureTypeProperty getFeatureTypePropertyByName(String name) {
        for (DBFeatureTypeProperty property : this) {
            if (property.getFeatureTypePropertyName().equals(name)) {
                return property;
            }
        }
        return null;
    }
}
