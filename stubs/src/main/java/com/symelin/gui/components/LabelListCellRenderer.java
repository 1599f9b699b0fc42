// Stand-in for the maker's com.symelin.gui library (LabelListCellRenderer): list cells shown as a label with an icon.
package com.symelin.gui.components;

import com.symelin.gui.i18n.L10nWrapper;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders list and combo box entries as their text with an icon chosen for each value.
 */
public class LabelListCellRenderer extends DefaultListCellRenderer {

    private final Function<Object, Icon> iconForValue;

    /**
     * @param anIconForValue gives the icon for a list value (may return {@code null} for none)
     */
    public LabelListCellRenderer(Function<Object, Icon> anIconForValue) {
        iconForValue = Objects.requireNonNull(anIconForValue);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setIcon(iconForValue.apply(value));
        return this;
    }

    /**
     * Makes an icon function for list values: values wrapped in an {@link L10nWrapper} are
     * unwrapped first; when there is no item, or the icon cannot be made or is empty, the fallback
     * icon is used.
     *
     * @param <T> the type of the (unwrapped) items
     * @param iconFor makes the icon of an item
     * @param fallback the icon used when no icon can be made
     * @return the icon function for {@link #LabelListCellRenderer(Function)}
     */
    @SuppressWarnings("unchecked")
    public static <T> Function<Object, Icon> getIconOrFallback(Function<T, ? extends Icon> iconFor, Icon fallback) {
        return value -> {
            Object item = value instanceof L10nWrapper ? ((L10nWrapper<?>) value).getWrappedItem() : value;
            if (item == null) {
                return fallback;
            }
            try {
                Icon icon = iconFor.apply((T) item);
                return icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0 ? icon : fallback;
            } catch (RuntimeException e) {
                // No usable image for this item (wrong type or missing image data).
                return fallback;
            }
        };
    }

    /**
     * Creates an empty square icon, used to keep entries without an image aligned.
     *
     * @param size width and height in pixels
     * @return the icon
     */
    public static Icon createPaddingIcon(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Intentionally blank.
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }
}
