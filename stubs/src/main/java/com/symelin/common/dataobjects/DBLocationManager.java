// Stand-in for the maker's com.symelin.common.dataobjects library (DBLocationManager): lists of DBLocation rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The locations of a train type, of a car, or of a train (its train type's and its cars').
 */
public class DBLocationManager extends DataObjectManager<DBLocation> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the locations of the train type, loaded.
     * @param trainType the train type (may be null).
     */
    public DBLocationManager(DBTrainType trainType) {
        super(DBLocation::new);
        addFilter("TRAIN_TYPE_ID", trainType == null ? 0 : trainType.getPrimaryKey());
        load();
    }

    /**
     * Creates the list of the locations of the car, loaded.
     * @param car the car (may be null).
     */
    public DBLocationManager(DBCar car) {
        super(DBLocation::new);
        addFilter("CAR_ID", car == null ? 0 : car.getPrimaryKey());
        load();
    }

    /**
     * Creates the list of the locations of the train's type and of its cars, loaded.
     * @param train the train.
     */
    public DBLocationManager(DBTrain train) {
        super(DBLocation::new);
        DBTrainType trainType = train.getTrainType();
        setWhere("TRAIN_TYPE_ID = ? OR CAR_ID IN (SELECT CAR_ID FROM TRAIN_ELEMENT WHERE TRAIN_ID = ?)",
                trainType == null ? 0 : trainType.getPrimaryKey(), train.getPrimaryKey());
        load();
    }
}
