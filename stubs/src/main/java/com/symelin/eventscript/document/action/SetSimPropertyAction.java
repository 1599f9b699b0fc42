// Stand-in for the maker's com.symelin.eventscript library (SetSimPropertyAction): an action setting the state of a simulator-wide sim property
package com.symelin.eventscript.document.action;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;

import java.util.Objects;

/**
 * Sets a simulator-wide sim property to a state.
 */
public final class SetSimPropertyAction extends Action {

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property is set to
     */
    public SetSimPropertyAction(int aDelay, StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
        super(aDelay);
        simProperty = Objects.requireNonNull(aSimProperty);
        simPropertyState = Objects.requireNonNull(aSimPropertyState);
    }

    /**
     * @return the sim property
     */
    public StateBasedSimProperty getSimProperty() {
        return simProperty;
    }

    /**
     * @return the state the property is set to
     */
    public SimPropertyState getSimPropertyState() {
        return simPropertyState;
    }

    @Override
    public String toString() {
        return withDelay(simProperty.getDisplayName() + " := " + simPropertyState.getName());
    }
}
