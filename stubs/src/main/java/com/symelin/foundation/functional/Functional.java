// Stand-in for the maker's com.symelin.foundation.functional library (Functional): list filtering, search, mapping and folding.
package com.symelin.foundation.functional;

import java.util.ArrayList;
import java.util.List;

/**
 * Small functional helpers over {@link Iterable}s.
 */
public final class Functional {

    private Functional() {
    }

    /**
     * @return a new list of the items that pass the predicate, in order
     */
    public static <T> List<T> filter(Iterable<? extends T> items, IUnaryPredicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (predicate.evaluate(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * @return the first item that passes the predicate, or null if none does
     */
    public static <T> T findIf(Iterable<? extends T> items, IUnaryPredicate<? super T> predicate) {
        for (T item : items) {
            if (predicate.evaluate(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * @return a new list of the function's results for the items, in order
     */
    public static <R, A> List<R> transform(Iterable<? extends A> items, IUnaryFunction<? extends R, ? super A> function) {
        List<R> result = new ArrayList<>();
        for (A item : items) {
            result.add(function.evaluate(item));
        }
        return result;
    }

    /**
     * Performs the procedure on every item, in order.
     */
    public static <T> void forEach(Iterable<? extends T> items, IUnaryProcedure<? super T> procedure) {
        for (T item : items) {
            procedure.evaluate(item);
        }
    }

    /**
     * @return the initial value folded with every item, in order
     */
    public static <R, T> R reduce(Iterable<? extends T> items, R initial, IReduction<R, ? super T> reduction) {
        R result = initial;
        for (T item : items) {
            result = reduction.evaluate(result, item);
        }
        return result;
    }
}
