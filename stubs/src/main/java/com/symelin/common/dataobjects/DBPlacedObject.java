// Stand-in for the maker's com.symelin.common.dataobjects library (shared by DBFeature and DBScenarioViewpoint): a row placed in the world (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * A row with a position (X_COORDINATE, Y_COORDINATE, Z_COORDINATE) and an orientation (HEADING, PITCH, ROLL).
 */
abstract class DBPlacedObject extends DataObject {

    /**
     * Creates an empty (new) row.
     * @param table the table.
     * @param keyColumn the key column.
     */
    DBPlacedObject(String table, String keyColumn) {
        super(table, keyColumn);
    }

    /**
     * @return the x coordinate.
     */
    public double getXCoordinate() {
        return getDouble("X_COORDINATE");
    }

    /**
     * @param xCoordinate the x coordinate.
     */
    public void setXCoordinate(double xCoordinate) {
        set("X_COORDINATE", xCoordinate);
    }

    /**
     * @return the y coordinate.
     */
    public double getYCoordinate() {
        return getDouble("Y_COORDINATE");
    }

    /**
     * @param yCoordinate the y coordinate.
     */
    public void setYCoordinate(double yCoordinate) {
        set("Y_COORDINATE", yCoordinate);
    }

    /**
     * @return the z coordinate.
     */
    public double getZCoordinate() {
        return getDouble("Z_COORDINATE");
    }

    /**
     * @param zCoordinate the z coordinate.
     */
    public void setZCoordinate(double zCoordinate) {
        set("Z_COORDINATE", zCoordinate);
    }

    /**
     * @return the heading, in degrees.
     */
    public double getHeading() {
        return getDouble("HEADING");
    }

    /**
     * @param heading the heading, in degrees.
     */
    public void setHeading(double heading) {
        set("HEADING", heading);
    }

    /**
     * @return the pitch, in degrees.
     */
    public double getPitch() {
        return getDouble("PITCH");
    }

    /**
     * @param pitch the pitch, in degrees.
     */
    public void setPitch(double pitch) {
        set("PITCH", pitch);
    }

    /**
     * @return the roll, in degrees.
     */
    public double getRoll() {
        return getDouble("ROLL");
    }

    /**
     * @param roll the roll, in degrees.
     */
    public void setRoll(double roll) {
        set("ROLL", roll);
    }
}
