// Stand-in for the maker's com.symelin.trackdatautils library (FeatureTypeTextProperty): a text feature property.
package com.symelin.trackdatautils.model;

/**
 * A text property of a feature type. The text properties "Initial State" and "User State" hold
 * the names of a feature's initial state and initial user state.
 */
public final class FeatureTypeTextProperty extends FeatureTypeProperty {

    /** The name of the property holding a feature's initial state. */
    public static final String INITIAL_STATE = "Initial State";

    /** The name of the property holding a feature's initial user state. */
    public static final String USER_STATE = "User State";

    /**
     * @param aName the property name
     * @param isDisplayed true if the property is shown to users
     */
    public FeatureTypeTextProperty(String aName, boolean isDisplayed) {
        super(aName, isDisplayed);
    }
}
