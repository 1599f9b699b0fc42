// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainGroupManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All train groups, by name.
 */
public class DBTrainGroupManager extends DataObjectManager<DBTrainGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * All train groups (call load()).
     */
    public DBTrainGroupManager() {
        super(DBTrainGroup::new);
        setOrderBy("DESCRIPTION, TRAIN_GROUP_ID");
    }
}
