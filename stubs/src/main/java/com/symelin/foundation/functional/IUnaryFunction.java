// Stand-in for the maker's com.symelin.foundation.functional library (IUnaryFunction): a one-argument function.
package com.symelin.foundation.functional;

/**
 * A function of one argument.
 *
 * @param <R> the result type
 * @param <A> the argument type
 */
@FunctionalInterface
public interface IUnaryFunction<R, A> {

    /** @return the result for the argument */
    R evaluate(A o);
}
