// Stand-in for the maker's com.symelin.foundation.functional library (INullaryProcedure): an action without arguments.
package com.symelin.foundation.functional;

/**
 * An action without arguments.
 */
@FunctionalInterface
public interface INullaryProcedure {

    /** Performs the action. */
    void evaluate();
}
