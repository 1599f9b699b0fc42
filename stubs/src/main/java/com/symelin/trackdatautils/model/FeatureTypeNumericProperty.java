// Stand-in for the maker's com.symelin.trackdatautils library (FeatureTypeNumericProperty): a numeric feature property.
package com.symelin.trackdatautils.model;

/**
 * A numeric property of a feature type, with its units.
 */
public final class FeatureTypeNumericProperty extends FeatureTypeProperty {

    private final String units;

    /**
     * @param aName the property name
     * @param someUnits the units of the values (e.g. "m", "km/h"); may be null
     * @param isDisplayed true if the property is shown to users
     */
    public FeatureTypeNumericProperty(String aName, String someUnits, boolean isDisplayed) {
        super(aName, isDisplayed);
        units = someUnits;
    }

    /**
     * @return the units of the values; may be null
     */
    public String getUnits() {
        return units;
    }
}
