// Stand-in for the maker's com.symelin.gui library (NaturalStringComparator): "natural" ordering of text with numbers.
package com.symelin.gui.language;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Compares strings the way people expect: runs of digits are compared by their numeric value
 * ("Train 2" before "Train 10") and text is compared ignoring case. Strings that differ only
 * in case or leading zeros are still ordered consistently. {@code null} sorts first.
 */
public class NaturalStringComparator implements Comparator<String> {

    /**
     * Creates a comparator ordering objects by the natural order of a string key.
     *
     * @param <T> the type of the compared objects
     * @param key extracts the string to compare from an object
     * @return the comparator
     */
    public static <T> Comparator<T> createNaturalComparator(Function<? super T, String> key) {
        NaturalStringComparator comparator = new NaturalStringComparator();
        return (a, b) -> comparator.compare(key.apply(a), key.apply(b));
    }

    /**
     * Returns a new list with the given strings in natural order.
     *
     * @param items the strings to sort
     * @return a new sorted list
     */
    public static List<String> createSortedCopy(Iterable<String> items) {
        return createSortedCopy(items, Function.identity());
    }

    /**
     * Returns a new list with the given objects, sorted by the natural order of a string key.
     *
     * @param <T> the type of the objects
     * @param items the objects to sort
     * @param key extracts the string to sort by from an object
     * @return a new sorted list
     */
    public static <T> List<T> createSortedCopy(Iterable<? extends T> items, Function<? super T, String> key) {
        List<T> copy = new ArrayList<>();
        for (T item : items) {
            copy.add(item);
        }
        copy.sort(createNaturalComparator(key));
        return copy;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int result = compareNatural(a, b);
        if (result == 0) {
            // Same when ignoring case and leading zeros: fall back to a strict order.
            result = a.compareTo(b);
        }
        return result;
    }

    /** Compares chunk by chunk: digit runs numerically, other text ignoring case. */
    private static int compareNatural(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = endOfDigits(a, i);
                int endB = endOfDigits(b, j);
                int result = compareNumbers(a.substring(i, endA), b.substring(j, endB));
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                int result = Character.compare(Character.toLowerCase(Character.toUpperCase(ca)),
                        Character.toLowerCase(Character.toUpperCase(cb)));
                if (result != 0) {
                    return result;
                }
                i++;
                j++;
            }
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }

    private static int endOfDigits(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    /** Compares two digit runs by value, without limits on their length. */
    private static int compareNumbers(String a, String b) {
        String x = stripLeadingZeros(a);
        String y = stripLeadingZeros(b);
        if (x.length() != y.length()) {
            return Integer.compare(x.length(), y.length());
        }
        for (int k = 0; k < x.length(); k++) {
            int result = Integer.compare(Character.digit(x.charAt(k), 10), Character.digit(y.charAt(k), 10));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static String stripLeadingZeros(String digits) {
        int k = 0;
        while (k < digits.length() - 1 && Character.digit(digits.charAt(k), 10) == 0) {
            k++;
        }
        return digits.substring(k);
    }
}
