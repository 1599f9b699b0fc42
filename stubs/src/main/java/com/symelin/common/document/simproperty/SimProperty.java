// Stand-in for the maker's com.symelin.common.document library (SimProperty): a simulator property, as a value.
package com.symelin.common.document.simproperty;

import com.symelin.common.document.scenario.train.ScenarioTrain;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * A property of the simulation that scripts can watch or set: its id, the name the simulator
 * knows it by (comms name), its display name, and which scenario trains it applies to.
 * Two sim properties are equal when their ids and comms names are.
 */
public class SimProperty {

    private final int id;
    private final String commsName;
    private final String displayName;
    private final Predicate<ScenarioTrain> trainFilter;

    /**
     * @param anId the database id
     * @param aCommsName the name the simulator knows the property by
     * @param aDisplayName the name shown to users
     * @param aTrainFilter tells which scenario trains the property applies to
     */
    public SimProperty(int anId, String aCommsName, String aDisplayName, Predicate<ScenarioTrain> aTrainFilter) {
        id = anId;
        commsName = Objects.requireNonNull(aCommsName);
        displayName = aDisplayName == null ? aCommsName : aDisplayName;
        trainFilter = Objects.requireNonNull(aTrainFilter);
    }

    /**
     * @return the database id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name the simulator knows the property by
     */
    public String getCommsName() {
        return commsName;
    }

    /**
     * @return the name shown to users
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param aTrain a scenario train
     * @return true if the property applies to the train (its train type and kind)
     */
    public boolean trainIsValid(ScenarioTrain aTrain) {
        return aTrain != null && trainFilter.test(aTrain);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((SimProperty) o).id == id
                && ((SimProperty) o).commsName.equals(commsName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, commsName);
    }

    @Override
    public String toString() {
        return displayName;
    }
}
