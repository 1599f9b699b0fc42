// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGeometryManager): lists of DBFeatureGeometry rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The geometries of one feature.
 */
public class DBFeatureGeometryManager extends DataObjectManager<DBFeatureGeometry> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the geometries of the feature, loaded.
     * @param feature the feature.
     */
    public DBFeatureGeometryManager(DBFeature feature) {
        super(DBFeatureGeometry::new);
        addDynamicFilter("FEATURE_ID", feature::getFeatureId);
        load();
    }
}
