// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeStateManager): lists of DBFeatureTypeState rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The states of one feature type.
 */
public class DBFeatureTypeStateManager extends DataObjectManager<DBFeatureTypeState> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the states of the feature type, loaded.
     * @param featureType the feature type.
     */
    public DBFeatureTypeStateManager(DBFeatureType featureType) {
        super(DBFeatureTypeState::new);
        addFilter("FEATURE_TYPE_ID", featureType.getFeatureTypeId());
        load();
    }
}
