// Stand-in for the maker's com.symelin.gui library (TextColumnConfig): a column showing text.
package com.symelin.gui.components.table;

import java.util.Objects;
import java.util.function.Function;

/**
 * A column whose cells show text.
 *
 * @param <R> the row object type
 */
public abstract class TextColumnConfig<R> implements IColumnConfig<R, String> {

    /**
     * Creates a text column.
     *
     * @param <R> the row object type
     * @param name the column header text
     * @param preferredWidth the preferred column width in pixels
     * @param text gives the text of a row object
     * @return the column configuration
     */
    public static <R> TextColumnConfig<R> of(String name, int preferredWidth, Function<? super R, String> text) {
        Objects.requireNonNull(text);
        return new TextColumnConfig<R>() {
            @Override
            public String getColumnName() {
                return name;
            }

            @Override
            public int getPreferredWidth() {
                return preferredWidth;
            }

            @Override
            public String cellValue(R row) {
                return text.apply(row);
            }
        };
    }

    @Override
    public Class<String> getColumnClass() {
        return String.class;
    }
}
