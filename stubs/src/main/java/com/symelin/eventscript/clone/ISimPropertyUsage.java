// Stand-in for the maker's com.symelin.eventscript library (ISimPropertyUsage): how scripts use a sim property.
package com.symelin.eventscript.clone;

import com.symelin.common.document.train.TrainType;
import com.symelin.foundation.functional.Pair;

import java.util.Collection;

/**
 * How the scripts being cloned use a state-based sim property: as a trigger, as an action, and on
 * which kinds of train.
 */
public interface ISimPropertyUsage {

    /** Which trains of a train type use the property. */
    enum SimulationType {
        /** Trains driven by the trainee. */
        SIMULATED,
        /** Trains driven automatically. */
        AUTOMATIC,
        /** Both kinds. */
        BOTH
    }

    /**
     * @return whether a condition of the scripts watches the property
     */
    boolean isTrigger();

    /**
     * @return whether an action of the scripts sets the property
     */
    boolean isAction();

    /**
     * @return the train types (and kinds of train) whose property is used; empty for simulator-wide use
     */
    Collection<Pair<TrainType, SimulationType>> getTrainTypeUsage();
}
