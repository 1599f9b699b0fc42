// Stand-in for the maker's com.symelin.common.dataobjects library (DBFeatureGroupAssocManager): feature groups over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The feature types of one feature group.
 */
public class DBFeatureGroupAssocManager extends DataObjectManager<DBFeatureGroupAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * The feature types of a group, loaded.
     * @param group the group
     */
    public DBFeatureGroupAssocManager(DBFeatureGroup group) {
        super(DBFeatureGroupAssoc::new);
        setOrderBy("FEATURE_GROUP_ASSOC_ID");
        addDynamicFilter("FEATURE_GROUP_ID", group::getFeatureGroupId);
        load();
    }
}
