// Stand-in for the maker's com.symelin.trackdatautils library (FeatureTypeProperty): a property defined by a feature type.
package com.symelin.trackdatautils.model;

import java.util.Objects;

/**
 * A property that features of a type carry (e.g. "Speed Limit"), numeric or text. Two properties
 * are equal when they are of the same kind and have the same name.
 */
public abstract class FeatureTypeProperty {

    private final String name;
    private final boolean displayed;

    /**
     * @param aName the property name
     * @param isDisplayed true if the property is shown to users
     */
    protected FeatureTypeProperty(String aName, boolean isDisplayed) {
        name = Objects.requireNonNull(aName);
        displayed = isDisplayed;
    }

    /**
     * @return the property name
     */
    public String getName() {
        return name;
    }

    /**
     * @return true if the property is shown to users
     */
    public boolean isDisplayed() {
        return displayed;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((FeatureTypeProperty) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getSimpleName(), name);
    }

    @Override
    public String toString() {
        return name;
    }
}
