// Stand-in for the maker's com.symelin.eventscript library (Scriptlet): a named scripted event, its trigger signals and their actions.
package com.symelin.eventscript.document;

import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A scripted event of a scenario: a name and a set of signals. A signal is either a condition
 * (the scenario reaching some state) or a logic gate combining other signals; each signal carries
 * the actions run when it becomes true. Scriptlets are immutable: editing one makes a new one.
 */
public final class Scriptlet {

    private final String name;

    private final List<Signal> signals;

    /**
     * @param aName the name of the script
     * @param aSignals its signals; the inputs of logic gates are included even when not listed
     */
    public Scriptlet(String aName, Collection<? extends Signal> aSignals) {
        name = Objects.requireNonNull(aName);
        Map<Signal, Boolean> all = new IdentityHashMap<>();
        List<Signal> ordered = new ArrayList<>();
        for (Signal s : aSignals) {
            collect(Objects.requireNonNull(s), all, ordered);
        }
        signals = Collections.unmodifiableList(ordered);
    }

    // Adds a signal after its gate inputs, each signal once.
    private static void collect(Signal s, Map<Signal, Boolean> seen, List<Signal> ordered) {
        if (seen.put(s, Boolean.TRUE) != null) {
            return;
        }
        if (s instanceof LogicGate) {
            for (Signal input : ((LogicGate) s).getInputSignals()) {
                collect(input, seen, ordered);
            }
        }
        ordered.add(s);
    }

    /**
     * @return the name of the script
     */
    public String getName() {
        return name;
    }

    /**
     * @return every signal of the script (logic gate inputs before their gates), unmodifiable
     */
    public List<Signal> getSignals() {
        return signals;
    }

    /**
     * @return the signals that are not the input of a logic gate of this script
     */
    public List<Signal> getRootSignals() {
        Map<Signal, Boolean> inputs = new IdentityHashMap<>();
        for (Signal s : signals) {
            if (s instanceof LogicGate) {
                for (Signal input : ((LogicGate) s).getInputSignals()) {
                    inputs.put(input, Boolean.TRUE);
                }
            }
        }
        List<Signal> roots = new ArrayList<>();
        for (Signal s : signals) {
            if (!inputs.containsKey(s)) {
                roots.add(s);
            }
        }
        return Collections.unmodifiableList(roots);
    }

    /**
     * @return the actions of all signals of the script, in signal order
     */
    public List<Action> getActions() {
        List<Action> actions = new ArrayList<>();
        for (Signal s : signals) {
            actions.addAll(s.getActions());
        }
        return Collections.unmodifiableList(actions);
    }

    @Override
    public String toString() {
        return name;
    }
}
