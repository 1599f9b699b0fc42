// Stand-in for the maker's com.symelin.common.document library (StateBasedSimProperty): a sim property with named states.
package com.symelin.common.document.simproperty;

import com.symelin.common.document.scenario.train.ScenarioTrain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Predicate;

/**
 * A sim property whose values are a fixed set of named states.
 */
public class StateBasedSimProperty extends SimProperty {

    private final Collection<SimPropertyState> states;

    /**
     * @param anId the database id
     * @param aCommsName the name the simulator knows the property by
     * @param aDisplayName the name shown to users
     * @param aTrainFilter tells which scenario trains the property applies to
     * @param someStates the states of the property
     */
    public StateBasedSimProperty(int anId, String aCommsName, String aDisplayName,
            Predicate<ScenarioTrain> aTrainFilter, Collection<SimPropertyState> someStates) {
        super(anId, aCommsName, aDisplayName, aTrainFilter);
        states = Collections.unmodifiableList(new ArrayList<>(someStates));
    }

    /**
     * @return the states of the property, in database order
     */
    public Collection<SimPropertyState> getStates() {
        return states;
    }
}
