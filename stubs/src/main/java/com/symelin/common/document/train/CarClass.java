// Stand-in for the maker's com.symelin.common.document library (CarClass): the class of a car, as a value.
package com.symelin.common.document.train;

import java.util.Objects;

/**
 * The class of a car: its name and its length in metres.
 */
public final class CarClass {

    private final String name;
    private final double length;

    /**
     * @param aName the class name
     * @param aLength the car length in metres
     */
    public CarClass(String aName, double aLength) {
        name = Objects.requireNonNull(aName);
        length = aLength;
    }

    /**
     * @return the class name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the car length in metres
     */
    public double getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CarClass && ((CarClass) o).name.equals(name) && ((CarClass) o).length == length;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, length);
    }

    @Override
    public String toString() {
        return name;
    }
}
