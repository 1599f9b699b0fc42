// Stand-in for the maker's com.symelin.trackdatautils library (FeatureTypeData): a feature type with its states and properties.
package com.symelin.trackdatautils.model.data;

import com.symelin.trackdatautils.model.FeatureTypeNumericProperty;
import com.symelin.trackdatautils.model.FeatureTypeTextProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A feature type: its id, name, group, whether scenario authors may place it, its states and
 * the properties its features carry. Two types are equal when their ids and names are.
 */
public final class FeatureTypeData {

    private final int id;
    private final String name;
    private final String group;
    private final boolean modifiable;
    private final List<FeatureTypeStateData> states;
    private final List<FeatureTypeNumericProperty> numericProperties;
    private final List<FeatureTypeTextProperty> textProperties;

    /**
     * @param anId the database id
     * @param aName the type name
     * @param aGroup the name of the type's group; may be empty
     * @param isModifiable true if scenario authors may add features of this type
     * @param someStates the states, in order
     * @param someNumericProperties the numeric properties
     * @param someTextProperties the text properties
     */
    public FeatureTypeData(int anId, String aName, String aGroup, boolean isModifiable,
            List<FeatureTypeStateData> someStates, List<FeatureTypeNumericProperty> someNumericProperties,
            List<FeatureTypeTextProperty> someTextProperties) {
        id = anId;
        name = Objects.requireNonNull(aName);
        group = aGroup == null ? "" : aGroup;
        modifiable = isModifiable;
        states = Collections.unmodifiableList(new ArrayList<>(someStates));
        numericProperties = Collections.unmodifiableList(new ArrayList<>(someNumericProperties));
        textProperties = Collections.unmodifiableList(new ArrayList<>(someTextProperties));
    }

    /**
     * @return the database id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the type name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of the type's group; may be empty
     */
    public String getGroup() {
        return group;
    }

    /**
     * @return true if scenario authors may add features of this type
     */
    public boolean isModifiable() {
        return modifiable;
    }

    /**
     * @return the states, in order
     */
    public List<FeatureTypeStateData> getStates() {
        return states;
    }

    /**
     * @param aStateId a state id
     * @return the state of the type with that id, or null
     */
    public FeatureTypeStateData getState(int aStateId) {
        for (FeatureTypeStateData state : states) {
            if (state.getID() == aStateId) {
                return state;
            }
        }
        return null;
    }

    /**
     * @param aStateName a state name
     * @return the state of the type with that name, or null
     */
    public FeatureTypeStateData getState(String aStateName) {
        for (FeatureTypeStateData state : states) {
            if (state.getName().equals(aStateName)) {
                return state;
            }
        }
        return null;
    }

    /**
     * @return the default state: the one marked default, else the first; null if the type has no states
     */
    public FeatureTypeStateData getDefaultState() {
        for (FeatureTypeStateData state : states) {
            if (state.isDefault()) {
                return state;
            }
        }
        return states.isEmpty() ? null : states.get(0);
    }

    /**
     * @return true if features of this type also have a user state (a "User State" text property)
     */
    public boolean hasUserState() {
        return textProperties.contains(new FeatureTypeTextProperty(FeatureTypeTextProperty.USER_STATE, false));
    }

    /**
     * @return the numeric properties
     */
    public List<FeatureTypeNumericProperty> getNumericProperties() {
        return numericProperties;
    }

    /**
     * @return the text properties
     */
    public List<FeatureTypeTextProperty> getTextProperties() {
        return textProperties;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureTypeData && ((FeatureTypeData) o).id == id && ((FeatureTypeData) o).name.equals(name);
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
