// Stand-in for the maker's com.symelin.eventscript library (SimPropertyValueRangeCondition): a condition on the value of a simulator-wide sim property
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.simproperty.SimProperty;

import java.util.Objects;

/**
 * True while the value of a simulator-wide sim property lies in the given range (bounds included).
 */
public final class SimPropertyValueRangeCondition extends Condition {

    private final SimProperty simProperty;

    private final double minimum;

    private final double maximum;

    /**
     * @param aSimProperty the sim property
     * @param aMinimum the lowest value of the range
     * @param aMaximum the highest value of the range
     */
    public SimPropertyValueRangeCondition(SimProperty aSimProperty, double aMinimum, double aMaximum) {
        simProperty = Objects.requireNonNull(aSimProperty);
        minimum = aMinimum;
        maximum = aMaximum;
        if (minimum > maximum) {
            throw new IllegalArgumentException("The minimum " + minimum + " exceeds the maximum " + maximum);
        }
    }

    /**
     * @return the sim property
     */
    public SimProperty getSimProperty() {
        return simProperty;
    }

    /**
     * @return the lowest value of the range
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * @return the highest value of the range
     */
    public double getMaximum() {
        return maximum;
    }

    @Override
    public String toString() {
        return simProperty.getDisplayName() + " in [" + minimum + ", " + maximum + "]";
    }
}
