// Stand-in for the maker's com.symelin.foundation.functional library (IUnaryPredicate): a one-argument test.
package com.symelin.foundation.functional;

/**
 * A test of one argument.
 *
 * @param <T> the argument type
 */
@FunctionalInterface
public interface IUnaryPredicate<T> {

    /** @return whether the argument passes the test */
    boolean evaluate(T o);
}
