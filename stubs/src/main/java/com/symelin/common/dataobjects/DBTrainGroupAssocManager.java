// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainGroupAssocManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Train-group memberships: all, those of a train or those of a group.
 */
public class DBTrainGroupAssocManager extends DataObjectManager<DBTrainGroupAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * All memberships (call load()).
     */
    public DBTrainGroupAssocManager() {
        super(DBTrainGroupAssoc::new);
        setOrderBy("TRAIN_GROUP_ASSOC_ID");
    }

    /**
     * The groups of a train, loaded.
     * @param train the train
     */
    public DBTrainGroupAssocManager(DBTrain train) {
        super(DBTrainGroupAssoc::new);
        setOrderBy("TRAIN_GROUP_ASSOC_ID");
        addDynamicFilter("TRAIN_ID", train::getTrainId);
        load();
    }

    /**
     * The trains of a group, loaded.
     * @param group the group
     */
    public DBTrainGroupAssocManager(DBTrainGroup group) {
        super(DBTrainGroupAssoc::new);
        setOrderBy("TRAIN_GROUP_ASSOC_ID");
        addDynamicFilter("TRAIN_GROUP_ID", group::getTrainGroupId);
        load();
    }
}
