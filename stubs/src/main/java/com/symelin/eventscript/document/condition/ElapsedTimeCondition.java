// Stand-in for the maker's com.symelin.eventscript library (ElapsedTimeCondition): a condition on the time elapsed since the scenario started
package com.symelin.eventscript.document.condition;

/**
 * True once the given time has elapsed since the start of the scenario.
 */
public final class ElapsedTimeCondition extends Condition {

    private final long elapsedTime;

    /**
     * @param aElapsedTime the elapsed time, in milliseconds since the start of the scenario
     */
    public ElapsedTimeCondition(long aElapsedTime) {
        elapsedTime = aElapsedTime;
        if (elapsedTime < 0) {
            throw new IllegalArgumentException("An elapsed time cannot be negative: " + elapsedTime);
        }
    }

    /**
     * @return the elapsed time, in milliseconds since the start of the scenario
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    @Override
    public String toString() {
        return "Elapsed time " + elapsedTime / 1000 + " s";
    }
}
