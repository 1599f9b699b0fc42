// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGeometryBoundParamManager): lists of DBFeatureGeometryBoundParam rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The boundary parameters of one feature geometry, in the order they were saved.
 */
public class DBFeatureGeometryBoundParamManager extends DataObjectManager<DBFeatureGeometryBoundParam> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the parameters of the geometry, loaded.
     * @param geometry the feature geometry.
     */
    public DBFeatureGeometryBoundParamManager(DBFeatureGeometry geometry) {
        super(DBFeatureGeometryBoundParam::new);
        addFilter("FEATURE_GEOMETRY_ID", geometry.getFeatureGeometryId());
        load();
    }
}
