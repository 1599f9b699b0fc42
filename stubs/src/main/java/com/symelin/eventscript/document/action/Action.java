// Stand-in for the maker's com.symelin.eventscript library (Action): the base of script actions.
package com.symelin.eventscript.document.action;

/**
 * An action of a script, run a number of seconds after its signal becomes true. Actions are immutable.
 */
public abstract class Action {

    private final int delay;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action (0 or more)
     */
    protected Action(int aDelay) {
        if (aDelay < 0) {
            throw new IllegalArgumentException("An action delay cannot be negative: " + aDelay);
        }
        delay = aDelay;
    }

    /**
     * @return the delay, in seconds, between the signal and the action
     */
    public int getDelay() {
        return delay;
    }

    /**
     * @param description the description of the action
     * @return the description, followed by the delay if there is one
     */
    protected final String withDelay(String description) {
        return delay == 0 ? description : description + " (+" + delay + " s)";
    }
}
