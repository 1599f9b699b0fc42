// Stand-in for the maker's com.symelin.gui.i18n library (L10nWrapper): an item shown by its localised text.
package com.symelin.gui.i18n;

import com.symelin.foundation.functional.IUnaryFunction;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Wraps an item with its localised text, which {@link #toString()} returns, so that lists and combo
 * boxes show the text and hand back the item.
 *
 * @param <T> the item type
 */
public class L10nWrapper<T> {

    private final String localisedText;
    private final T wrappedItem;

    /**
     * A text-only entry (e.g. "please select"), wrapping no item.
     */
    public L10nWrapper(String aLocalisedText) {
        this(aLocalisedText, null);
    }

    /**
     * @param aLocalisedText the text to show
     * @param aItem the item
     */
    public L10nWrapper(String aLocalisedText, T aItem) {
        localisedText = aLocalisedText;
        wrappedItem = aItem;
    }

    /**
     * Wraps every item with its localised text and sorts them by that text (locale collation).
     *
     * @param items the items
     * @param localiser gives the localised text of an item
     * @return a new, sorted list
     */
    public static <T> List<L10nWrapper<T>> asSortedList(Iterable<? extends T> items,
            IUnaryFunction<String, ? super T> localiser) {
        List<L10nWrapper<T>> result = new ArrayList<>();
        for (T item : items) {
            result.add(new L10nWrapper<>(localiser.evaluate(item), item));
        }
        Collator collator = Collator.getInstance();
        result.sort(Comparator.comparing(w -> w.localisedText == null ? "" : w.localisedText, collator));
        return result;
    }

    /** @return the localised text */
    public String getLocalisedText() {
        return localisedText;
    }

    /** @return the wrapped item; null for a text-only entry */
    public T getWrappedItem() {
        return wrappedItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof L10nWrapper)) {
            return false;
        }
        L10nWrapper<?> other = (L10nWrapper<?>) o;
        return Objects.equals(wrappedItem, other.wrappedItem) && Objects.equals(localisedText, other.localisedText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(wrappedItem, localisedText);
    }

    @Override
    public String toString() {
        return localisedText == null ? "" : localisedText;
    }
}
