// Stand-in for the maker's com.symelin.trackdatautils library (FeatureTypeStateData): a state a feature type can be in.
package com.symelin.trackdatautils.model.data;

import java.util.Objects;

/**
 * A state of a feature type (e.g. "Red" of a signal): its id, name, whether it is the type's
 * default state and whether users may choose it.
 */
public final class FeatureTypeStateData {

    private final int id;
    private final String name;
    private final boolean defaultState;
    private final boolean userSelectable;

    /**
     * @param anId the database id of the state
     * @param aName the state name
     * @param isDefault true for the default state of its type
     * @param isUserSelectable true if users may choose the state
     */
    public FeatureTypeStateData(int anId, String aName, boolean isDefault, boolean isUserSelectable) {
        id = anId;
        name = Objects.requireNonNull(aName);
        defaultState = isDefault;
        userSelectable = isUserSelectable;
    }

    /**
     * @return the database id of the state
     */
    public int getID() {
        return id;
    }

    /**
     * @return the state name
     */
    public String getName() {
        return name;
    }

    /**
     * @return true for the default state of its type
     */
    public boolean isDefault() {
        return defaultState;
    }

    /**
     * @return true if users may choose the state
     */
    public boolean isUserSelectable() {
        return userSelectable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureTypeStateData && ((FeatureTypeStateData) o).id == id
                && ((FeatureTypeStateData) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
