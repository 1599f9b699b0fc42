// Stand-in for the maker's com.symelin.gui library (ConfigurableTableModel): a table model built from column configurations.
package com.symelin.gui.components.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * A table model with one row per row object and one column per {@link IColumnConfig}.
 *
 * @param <T> the row object type
 */
public class ConfigurableTableModel<T> extends AbstractTableModel {

    private final List<IColumnConfig<T, ?>> columns;

    private final List<T> data = new ArrayList<>();

    /**
     * @param configs the columns, left to right
     */
    @SafeVarargs
    public ConfigurableTableModel(IColumnConfig<T, ?>... configs) {
        this(Arrays.asList(configs));
    }

    /**
     * @param configs the columns, left to right
     */
    public ConfigurableTableModel(List<? extends IColumnConfig<T, ?>> configs) {
        columns = Collections.unmodifiableList(new ArrayList<>(configs));
    }

    /**
     * Replaces the rows.
     *
     * @param rows the row objects, in order
     */
    public void setData(Collection<? extends T> rows) {
        data.clear();
        if (rows != null) {
            data.addAll(rows);
        }
        fireTableDataChanged();
    }

    /**
     * @param row the row index
     * @return the row object of the row
     */
    public T getRow(int row) {
        return data.get(row);
    }

    /**
     * Applies the columns' preferred widths to a table showing this model (directly or through
     * filters and sorters with the same columns) and makes its rows high enough for every column.
     *
     * @param table the table
     */
    public void applyColumnStyles(JTable table) {
        int rowHeight = table.getRowHeight();
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int modelIndex = column.getModelIndex();
            if (modelIndex < columns.size()) {
                IColumnConfig<T, ?> config = columns.get(modelIndex);
                column.setPreferredWidth(config.getPreferredWidth());
                rowHeight = Math.max(rowHeight, config.getMinHeight());
            }
        }
        table.setRowHeight(rowHeight);
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getColumnClass();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).cellValue(data.get(row));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return columns.get(column).isCellEditable(data.get(row));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValueAt(Object value, int row, int column) {
        IColumnConfig<T, Object> config = (IColumnConfig<T, Object>) columns.get(column);
        config.setValueOf(data.get(row), value);
        fireTableRowsUpdated(row, row);
    }
}
