// Stand-in for the maker's com.symelin.common.document library (SimPropertyState): a named value of a sim property.
package com.symelin.common.document.simproperty;

import java.util.Objects;

/**
 * A state of a state-based sim property: its id, its name and the value the simulator uses for it.
 */
public final class SimPropertyState {

    private final int id;
    private final String name;
    private final double value;

    /**
     * @param anId the database id of the state
     * @param aName the state name
     * @param aValue the value of the property in this state
     */
    public SimPropertyState(int anId, String aName, double aValue) {
        id = anId;
        name = Objects.requireNonNull(aName);
        value = aValue;
    }

    /**
     * @return the database id of the state
     */
    public int getId() {
        return id;
    }

    /**
     * @return the state name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value of the property in this state
     */
    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SimPropertyState)) {
            return false;
        }
        SimPropertyState other = (SimPropertyState) o;
        return id == other.id && name.equals(other.name) && value == other.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, value);
    }

    @Override
    public String toString() {
        return name;
    }
}
