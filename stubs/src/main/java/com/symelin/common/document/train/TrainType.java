// Stand-in for the maker's com.symelin.common.document library (TrainType): the type of a train, as a value.
package com.symelin.common.document.train;

import java.util.Objects;

/**
 * A train type (e.g. a class of multiple unit), known by its name.
 */
public final class TrainType {

    private final int id;
    private final String name;

    /**
     * @param anId the database id of the train type
     * @param aName the name of the train type
     */
    public TrainType(int anId, String aName) {
        id = anId;
        name = Objects.requireNonNull(aName);
    }

    /**
     * @return the database id of the train type
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name of the train type
     */
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrainType && ((TrainType) o).id == id && ((TrainType) o).name.equals(name);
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
