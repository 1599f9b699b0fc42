// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrainElement): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * One car of a train, at a position, with its loading: table TRAIN_ELEMENT.
 */
public class DBTrainElement extends DataObject {

    /** The table. */
    public static final String TABLE = "TRAIN_ELEMENT";

    /**
     * An empty train element row (saved as a new row).
     */
    public DBTrainElement() {
        super(TABLE, "TRAIN_ELEMENT_ID");
    }

    /**
     * @return the train id.
     */
    public int getTrainId() {
        return getInt("TRAIN_ID");
    }

    /**
     * @param value the train id.
     */
    public void setTrainId(int value) {
        set("TRAIN_ID", value);
    }

    /**
     * @return the position in the train, from 0.
     */
    public int getPosition() {
        return getInt("POSITION");
    }

    /**
     * @param value the position in the train, from 0.
     */
    public void setPosition(int value) {
        set("POSITION", value);
    }

    /**
     * @return the car id.
     */
    public int getCarId() {
        return getInt("CAR_ID");
    }

    /**
     * @param value the car id.
     */
    public void setCarId(int value) {
        set("CAR_ID", value);
    }

    /**
     * @return the loading (mass of load).
     */
    public int getLoading() {
        return getInt("LOADING");
    }

    /**
     * @param value the loading (mass of load).
     */
    public void setLoading(int value) {
        set("LOADING", value);
    }

    /**
     * @return the serial number (motor cars).
     */
    public int getSerialNumber() {
        return getInt("SERIAL_NUMBER");
    }

    /**
     * @param value the serial number (motor cars).
     */
    public void setSerialNumber(int value) {
        set("SERIAL_NUMBER", value);
    }

    /**
     * @param cars loaded cars to look in first.
     * @return the element's car, or null if it does not exist.
     */
    public DBCar getCar(DBCarManager cars) {
        DBCar car = cars == null ? null : cars.findByKey(getCarId());
        return car != null ? car : loadByKey(new DBCar(), getCarId());
    }
}
