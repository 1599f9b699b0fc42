// Stand-in for the maker's com.symelin.eventscript library (SimPropertyStateCondition): a condition on the state of a simulator-wide sim property
package com.symelin.eventscript.document.condition;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;

import java.util.Objects;

/**
 * True while a simulator-wide sim property is in the given state.
 */
public final class SimPropertyStateCondition extends Condition {

    private final StateBasedSimProperty simProperty;

    private final SimPropertyState simPropertyState;

    /**
     * @param aSimProperty the sim property
     * @param aSimPropertyState the state the property must be in
     */
    public SimPropertyStateCondition(StateBasedSimProperty aSimProperty, SimPropertyState aSimPropertyState) {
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
     * @return the state the property must be in
     */
    public SimPropertyState getSimPropertyState() {
        return simPropertyState;
    }

    @Override
    public String toString() {
        return simProperty.getDisplayName() + " = " + simPropertyState.getName();
    }
}
