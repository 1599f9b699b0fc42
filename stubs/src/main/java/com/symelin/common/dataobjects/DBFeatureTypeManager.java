// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeManager): lists of DBFeatureType rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All feature types.
 */
public class DBFeatureTypeManager extends DataObjectManager<DBFeatureType> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every feature type.
     */
    public DBFeatureTypeManager() {
        super(DBFeatureType::new);
    }
}
