// Stand-in for the maker's com.symelin.common.document library (ScenarioViewpoint): a named camera position, as a value.
package com.symelin.common.document.scenario.viewpoint;

import java.util.Objects;

/**
 * A viewpoint of a scenario: a named position (metres) and attitude (degrees) for a display channel.
 */
public final class ScenarioViewpoint {

    private final int id;
    private final String name;
    private final double x;
    private final double y;
    private final double z;
    private final double heading;
    private final double pitch;
    private final double roll;

    /**
     * @param anId the viewpoint id (negative for a viewpoint not yet saved)
     * @param aName the name
     * @param anX the x coordinate
     * @param aY the y coordinate
     * @param aZ the z coordinate
     * @param aHeading the heading
     * @param aPitch the pitch
     * @param aRoll the roll
     */
    public ScenarioViewpoint(int anId, String aName, double anX, double aY, double aZ, double aHeading, double aPitch,
            double aRoll) {
        id = anId;
        name = aName;
        x = anX;
        y = aY;
        z = aZ;
        heading = aHeading;
        pitch = aPitch;
        roll = aRoll;
    }

    /**
     * @return the viewpoint id (negative for a viewpoint not yet saved)
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the x coordinate
     */
    public double getX() {
        return x;
    }

    /**
     * @return the y coordinate
     */
    public double getY() {
        return y;
    }

    /**
     * @return the z coordinate
     */
    public double getZ() {
        return z;
    }

    /**
     * @return the heading in degrees
     */
    public double getHeading() {
        return heading;
    }

    /**
     * @return the pitch in degrees
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * @return the roll in degrees
     */
    public double getRoll() {
        return roll;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScenarioViewpoint)) {
            return false;
        }
        ScenarioViewpoint v = (ScenarioViewpoint) o;
        return id == v.id && Objects.equals(name, v.name) && x == v.x && y == v.y && z == v.z && heading == v.heading
                && pitch == v.pitch && roll == v.roll;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, x, y, z, heading, pitch, roll);
    }

    @Override
    public String toString() {
        return name;
    }
}
