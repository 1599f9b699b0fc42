// Stand-in for the maker's com.symelin.foundation.functional library (Pair): an immutable pair of values.
package com.symelin.foundation.functional;

import java.util.Objects;

/**
 * An immutable pair of values, usable as a map key.
 *
 * @param <F> the first type
 * @param <S> the second type
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    /**
     * @param aFirst the first value (may be null)
     * @param aSecond the second value (may be null)
     */
    public Pair(F aFirst, S aSecond) {
        first = aFirst;
        second = aSecond;
    }

    /** @return a pair of the two values */
    public static <F, S> Pair<F, S> of(F aFirst, S aSecond) {
        return new Pair<>(aFirst, aSecond);
    }

    /** @return the first value */
    public F getFirst() {
        return first;
    }

    /** @return the second value */
    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
