// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureTypeGroupManager): lists of DBFeatureTypeGroup rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All feature type groups.
 */
public class DBFeatureTypeGroupManager extends DataObjectManager<DBFeatureTypeGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every feature type group.
     */
    public DBFeatureTypeGroupManager() {
        super(DBFeatureTypeGroup::new);
    }
}
