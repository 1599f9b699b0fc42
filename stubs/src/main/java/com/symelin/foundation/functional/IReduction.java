// Stand-in for the maker's com.symelin.foundation.functional library (IReduction): one step of a fold.
package com.symelin.foundation.functional;

/**
 * Combines an accumulated value with the next element.
 *
 * @param <R> the accumulated type
 * @param <T> the element type
 */
@FunctionalInterface
public interface IReduction<R, T> {

    /** @return the accumulated value after taking the element in */
    R evaluate(R accumulated, T element);
}
