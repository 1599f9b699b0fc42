// Stand-in for the maker's com.symelin.eventscript library (ImmediateScriptletUtils): scripts run as the scenario starts.
package com.symelin.eventscript;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.Signal;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Immediate scripts: scripts whose only signal is "no time elapsed since the start of the scenario" and
 * whose actions have no delay. They set up the initial conditions of a scenario.
 */
public final class ImmediateScriptletUtils {

    private ImmediateScriptletUtils() {
    }

    /**
     * @param aName the name of the script
     * @param aActions the actions to run as the scenario starts (their delays should be 0)
     * @return an immediate script running the actions
     */
    public static Scriptlet createImmediateScriptlet(String aName, List<Action> aActions) {
        return new Scriptlet(aName, Collections.singletonList(new ConditionSignal(new ElapsedTimeCondition(0), aActions)));
    }

    /**
     * @param aScriptlet a script
     * @param aScenario the scenario it belongs to
     * @return whether the script is an immediate script, setting an initial condition of the scenario
     */
    public static boolean isInitialCondition(Scriptlet aScriptlet, Scenario aScenario) {
        Objects.requireNonNull(aScenario);
        List<Signal> signals = aScriptlet.getSignals();
        if (signals.size() != 1 || !(signals.get(0) instanceof ConditionSignal)) {
            return false;
        }
        ConditionSignal signal = (ConditionSignal) signals.get(0);
        if (!(signal.getCondition() instanceof ElapsedTimeCondition)
                || ((ElapsedTimeCondition) signal.getCondition()).getElapsedTime() != 0) {
            return false;
        }
        for (Action a : signal.getActions()) {
            if (a.getDelay() != 0) {
                return false;
            }
        }
        return !signal.getActions().isEmpty();
    }
}
