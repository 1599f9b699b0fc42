// Stand-in for the maker's com.symelin.foundation.functional library (IUnaryProcedure): a one-argument action.
package com.symelin.foundation.functional;

/**
 * An action on one argument.
 *
 * @param <T> the argument type
 */
@FunctionalInterface
public interface IUnaryProcedure<T> {

    /** Performs the action on the argument. */
    void evaluate(T o);
}
