// Stand-in for the maker's com.symelin.common.dataobjects library (DBCar): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A car (motor or trailing) that trains are made of: table CAR. Its type and orientation are codes.
 */
public class DBCar extends DataObject {

    /** The table. */
    public static final String TABLE = "CAR";

    /**
     * An empty car row (saved as a new row).
     */
    public DBCar() {
        super(TABLE, "CAR_ID");
    }

    /**
     * @return the car id (key).
     */
    public int getCarId() {
        return getInt("CAR_ID");
    }

    /**
     * @param value the car id (key).
     */
    public void setCarId(int value) {
        set("CAR_ID", value);
    }

    /**
     * @return the car name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @return the length.
     */
    public float getLength() {
        return getFloat("LENGTH");
    }

    /**
     * @return the width.
     */
    public float getWidth() {
        return getFloat("WIDTH");
    }

    /**
     * @return the height.
     */
    public float getHeight() {
        return getFloat("HEIGHT");
    }

    /**
     * @return the gross weight.
     */
    public float getGrossWeight() {
        return getFloat("GROSS_WEIGHT");
    }

    /**
     * @return the tare weight.
     */
    public float getTareWeight() {
        return getFloat("TARE_WEIGHT");
    }

    /**
     * @return the drag coefficient.
     */
    public float getDrag() {
        return getFloat("DRAG");
    }

    /**
     * @return the wheel diameter.
     */
    public int getDiameter() {
        return getInt("DIAMETER");
    }

    /**
     * @return 1 if the car may be edited, else 0.
     */
    public int getEditable() {
        return getInt("EDITABLE");
    }

    /**
     * @return the name of the car's icon.
     */
    public String getIconName() {
        return getString("ICON_NAME");
    }

    /**
     * @return the car type code (e.g. MCA motor car, TCA trailing car), or null if unknown.
     */
    public DBCode getCarType() {
        return loadByKey(new DBCode(), getInt("CAR_TYPE_ID"));
    }

    /**
     * @return the car class, or null if unknown.
     */
    public DBCarClass getClassType() {
        return loadByKey(new DBCarClass(), getInt("CAR_CLASS_ID"));
    }

    /**
     * @return the orientation code, or null if unknown.
     */
    public DBCode getOrientation() {
        return loadByKey(new DBCode(), getInt("ORIENTATION_ID"));
    }
}
