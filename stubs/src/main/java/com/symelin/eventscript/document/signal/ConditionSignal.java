// Stand-in for the maker's com.symelin.eventscript library (ConditionSignal): a signal that follows one condition.
package com.symelin.eventscript.document.signal;

import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.condition.Condition;

import java.util.Collection;
import java.util.Objects;

/**
 * A signal that is true while its condition holds.
 */
public final class ConditionSignal extends Signal {

    private final Condition condition;

    /**
     * @param aCondition the condition
     * @param aActions the actions run when the condition becomes true
     */
    public ConditionSignal(Condition aCondition, Collection<? extends Action> aActions) {
        super(aActions);
        condition = Objects.requireNonNull(aCondition);
    }

    /**
     * @return the condition
     */
    public Condition getCondition() {
        return condition;
    }

    @Override
    public String toString() {
        return condition.toString();
    }
}
