// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainElementManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The elements of one train, by position.
 */
public class DBTrainElementManager extends DataObjectManager<DBTrainElement> {

    private static final long serialVersionUID = 1L;

    /**
     * The elements of a train, loaded (of its key at each load).
     * @param train the train
     */
    public DBTrainElementManager(DBTrain train) {
        super(DBTrainElement::new);
        setOrderBy("POSITION, TRAIN_ELEMENT_ID");
        addDynamicFilter("TRAIN_ID", train::getTrainId);
        load();
    }

    /**
     * @param index a position in the list.
     * @return the element there.
     */
    public DBTrainElement getTrainElementAt(int index) {
        return get(index);
    }
}
