// Stand-in for the maker's com.symelin.common.document library (ScenarioTrain): a train placed in a scenario, as a value.
package com.symelin.common.document.scenario.train;

import com.symelin.common.document.train.Consist;

import java.util.Objects;

/**
 * A train of a scenario: its id, name, consist, whether the trainee drives it and its trip number.
 * Two scenario trains are equal when all of these are.
 */
public final class ScenarioTrain {

    private final int id;
    private final String name;
    private final Consist consist;
    private final boolean simulated;
    private final String tripNumber;

    /**
     * @param anId the scenario train id (negative for a train not yet saved)
     * @param aName the name of the train in the scenario
     * @param aConsist the consist of the train
     * @param isSimulated true for the trainee's (simulated) train, false for an automatic one
     * @param aTripNumber the trip number; may be null
     */
    public ScenarioTrain(int anId, String aName, Consist aConsist, boolean isSimulated, String aTripNumber) {
        id = anId;
        name = aName;
        consist = aConsist;
        simulated = isSimulated;
        tripNumber = aTripNumber;
    }

    /**
     * @return the scenario train id (negative for a train not yet saved)
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name of the train in the scenario
     */
    public String getName() {
        return name;
    }

    /**
     * @return the consist of the train
     */
    public Consist getConsist() {
        return consist;
    }

    /**
     * @return true for the trainee's (simulated) train, false for an automatic one
     */
    public boolean isSimulated() {
        return simulated;
    }

    /**
     * @return the trip number; may be null
     */
    public String getTripNumber() {
        return tripNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScenarioTrain)) {
            return false;
        }
        ScenarioTrain other = (ScenarioTrain) o;
        return id == other.id && simulated == other.simulated && Objects.equals(name, other.name)
                && Objects.equals(consist, other.consist) && Objects.equals(tripNumber, other.tripNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, consist, simulated, tripNumber);
    }

    @Override
    public String toString() {
        return name + " (" + (consist == null ? "-" : consist.getName()) + ", " + (simulated ? "simulated" : "automatic") + ")";
    }
}
