// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGroupManager): feature groups over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All feature groups, by name.
 */
public class DBFeatureGroupManager extends DataObjectManager<DBFeatureGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * All feature groups (call load()).
     */
    public DBFeatureGroupManager() {
        super(DBFeatureGroup::new);
        setOrderBy("DESCRIPTION, FEATURE_GROUP_ID");
    }
}
