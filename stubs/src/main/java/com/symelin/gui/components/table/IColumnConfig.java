// Stand-in for the maker's com.symelin.gui library (IColumnConfig): describes one column of a ConfigurableTableModel.
package com.symelin.gui.components.table;

/**
 * Describes a table column showing one value of each row object.
 *
 * @param <R> the row object type
 * @param <V> the type of the cell values
 */
public interface IColumnConfig<R, V> {

    /** @return the column header text */
    String getColumnName();

    /** @return the preferred column width in pixels */
    default int getPreferredWidth() {
        return 100;
    }

    /** @return the class of the cell values, which chooses the cell renderer and editor */
    @SuppressWarnings("unchecked")
    default Class<V> getColumnClass() {
        return (Class<V>) Object.class;
    }

    /**
     * @param row the row object
     * @return the value shown in this column for the row
     */
    V cellValue(R row);

    /**
     * @param row the row object
     * @return whether the user may edit this column's cell of the row (by default not)
     */
    default boolean isCellEditable(R row) {
        return false;
    }

    /**
     * Stores a value the user entered in an editable cell.
     *
     * @param row the row object
     * @param value the new value
     */
    default void setValueOf(R row, V value) {
        throw new UnsupportedOperationException("Column " + getColumnName() + " is not editable");
    }

    /** @return the least row height this column's cells need, in pixels (0 for no requirement) */
    default int getMinHeight() {
        return 0;
    }
}
