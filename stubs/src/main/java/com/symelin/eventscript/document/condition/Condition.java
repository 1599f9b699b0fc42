// Stand-in for the maker's com.symelin.eventscript library (Condition): the base of script conditions
package com.symelin.eventscript.document.condition;

/**
 * A condition of a script: a state of the scenario that a {@code ConditionSignal} waits for.
 * Conditions are immutable.
 */
public abstract class Condition {

    /**
     * For subclasses.
     */
    protected Condition() {
    }
}
