// Stand-in for the maker's signal track viewer (CarClass): a plain stand-in; the class of a car as the map needs it.
package com.symelin.signaltrackviewer.model;

/**
 * The class of a car, as far as the track map needs it: its length.
 */
public class CarClass {

    private final double length;

    /**
     * @param aLength the length of a car of this class, in metres
     */
    public CarClass(double aLength) {
        length = aLength;
    }

    /**
     * @return the length of a car of this class, in metres
     */
    public double getLength() {
        return length;
    }
}
