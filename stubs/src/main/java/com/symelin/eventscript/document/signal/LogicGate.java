// Stand-in for the maker's com.symelin.eventscript library (LogicGate): a signal combining other signals.
package com.symelin.eventscript.document.signal;

import com.symelin.eventscript.document.action.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A signal that combines its input signals: true when all of them (AND) or any of them (OR) are true.
 */
public final class LogicGate extends Signal {

    /** How the inputs are combined. */
    public enum Type {
        /** True when every input is true. */
        AND,
        /** True when at least one input is true. */
        OR
    }

    private final Type type;

    private final List<Signal> inputSignals;

    /**
     * @param aType how the inputs are combined
     * @param aInputSignals the inputs (at least one)
     * @param aActions the actions run when the gate becomes true
     */
    public LogicGate(Type aType, Collection<? extends Signal> aInputSignals, Collection<? extends Action> aActions) {
        super(aActions);
        type = Objects.requireNonNull(aType);
        if (aInputSignals.isEmpty()) {
            throw new IllegalArgumentException("A logic gate needs at least one input signal");
        }
        inputSignals = Collections.unmodifiableList(new ArrayList<>(aInputSignals));
    }

    /**
     * @return how the inputs are combined
     */
    public Type getType() {
        return type;
    }

    /**
     * @return the input signals, unmodifiable
     */
    public List<Signal> getInputSignals() {
        return inputSignals;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (Signal s : inputSignals) {
            if (sb.length() > 1) {
                sb.append(' ').append(type).append(' ');
            }
            sb.append(s);
        }
        return sb.append(')').toString();
    }
}
