// Stand-in for the maker's com.symelin.eventscript library (Signal): the trigger part of a script.
package com.symelin.eventscript.document.signal;

import com.symelin.eventscript.document.action.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A signal of a script: it becomes true when the scenario reaches some state, and then runs its actions.
 */
public abstract class Signal {

    private final List<Action> actions;

    /**
     * @param aActions the actions run when the signal becomes true (may be empty)
     */
    protected Signal(Collection<? extends Action> aActions) {
        actions = Collections.unmodifiableList(new ArrayList<>(aActions));
    }

    /**
     * @return the actions run when the signal becomes true, unmodifiable
     */
    public List<Action> getActions() {
        return actions;
    }
}
