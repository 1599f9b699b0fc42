// Stand-in for the maker's com.symelin.trackdatautils library (FeatureType): a feature type of a track network model.
package com.symelin.trackdatautils.model;

import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.List;
import java.util.Objects;

/**
 * A feature type of a {@link TrackNetwork}: its states and whether its features have a user state.
 */
public final class FeatureType {

    private final FeatureTypeData data;

    FeatureType(FeatureTypeData aData) {
        data = Objects.requireNonNull(aData);
    }

    /**
     * @return the type id
     */
    public int getID() {
        return data.getId();
    }

    /**
     * @return the type name
     */
    public String getName() {
        return data.getName();
    }

    /**
     * @return the data of the type
     */
    public FeatureTypeData getData() {
        return data;
    }

    /**
     * @return the states, in order
     */
    public List<FeatureTypeStateData> getStates() {
        return data.getStates();
    }

    /**
     * @param aStateId a state id
     * @return the state of this type with that id, or null
     */
    public FeatureTypeStateData getStateById(int aStateId) {
        return data.getState(aStateId);
    }

    /**
     * @return the default state; null if the type has no states
     */
    public FeatureTypeStateData getDefaultState() {
        return data.getDefaultState();
    }

    /**
     * @return true if features of this type can be in more than one state
     */
    public boolean isMultipleState() {
        return data.getStates().size() > 1;
    }

    /**
     * @return true if features of this type also have a user state
     */
    public boolean hasUserState() {
        return data.hasUserState();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureType && ((FeatureType) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
