// Stand-in for the maker's com.symelin.eventscript library (SimulatedTimeCondition): a condition on the simulated clock
package com.symelin.eventscript.document.condition;

import java.util.Date;
import java.util.Objects;

/**
 * True once the simulated clock of the scenario reaches the given time.
 */
public final class SimulatedTimeCondition extends Condition {

    private final Date time;

    /**
     * @param aTime the simulated time
     */
    public SimulatedTimeCondition(Date aTime) {
        time = new Date(Objects.requireNonNull(aTime).getTime());
    }

    /**
     * @return the simulated time
     */
    public Date getTime() {
        return new Date(time.getTime());
    }

    @Override
    public String toString() {
        return "Simulated time " + time;
    }
}
