// Stand-in for the maker's com.symelin.gui library (FilteredTableModel): a table model showing the rows that pass a filter.
package com.symelin.gui.components.table;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model that pass a filter, in their original order. By default a
 * row passes when its text (the text of its cells, joined) matches the text filter set by a
 * {@link TableFilteringControl}; subclasses may override {@link #showRow(int)} to add conditions.
 * Edits are passed on to the underlying model.
 *
 * @param <M> the type of the underlying model
 */
public class FilteredTableModel<M extends TableModel> extends AbstractTableModel implements TableModelListener {

    private final M model;

    /** Underlying rows shown, in order; {@code null} until (re)computed. */
    private int[] rows;

    private Predicate<String> rowTextFilter;

    /**
     * @param aModel the underlying model
     */
    public FilteredTableModel(M aModel) {
        model = Objects.requireNonNull(aModel);
        model.addTableModelListener(this);
    }

    /**
     * Sets the text filter and refilters.
     *
     * @param aFilter tests the text of a row, or {@code null} to show all rows
     */
    public void setRowTextFilter(Predicate<String> aFilter) {
        rowTextFilter = aFilter;
        rows = null;
        fireTableDataChanged();
    }

    /**
     * Decides whether a row of the underlying model is shown.
     *
     * @param row the row index in the underlying model
     * @return {@code true} if the row passes the filter
     */
    protected boolean showRow(int row) {
        return rowTextFilter == null || rowTextFilter.test(getRowText(row));
    }

    /**
     * @param row the row index in the underlying model
     * @return the text of the row's cells, separated by spaces (images and check boxes are left out)
     */
    protected String getRowText(int row) {
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < model.getColumnCount(); c++) {
            Object value = model.getValueAt(row, c);
            if (value != null && !(value instanceof Icon) && !(value instanceof Boolean)) {
                text.append(value).append(' ');
            }
        }
        return text.toString();
    }

    /**
     * @param filteredRow a row index of this model
     * @return the corresponding row index of the underlying model, or -1 if there is none
     */
    public int getModelRow(int filteredRow) {
        int[] shown = visibleRows();
        return filteredRow >= 0 && filteredRow < shown.length ? shown[filteredRow] : -1;
    }

    /**
     * Refilters after a change of the underlying model (or of the filter conditions, when called
     * with an event for this model). Updates of single rows that leave the same rows shown are
     * passed on as updates, so table selections survive edits.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            rows = null;
            fireTableStructureChanged();
            return;
        }
        int[] before = rows;
        rows = null;
        boolean singleRowsUpdated = e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE;
        if (singleRowsUpdated && before != null && Arrays.equals(before, visibleRows())) {
            if (before.length > 0) {
                fireTableRowsUpdated(0, before.length - 1);
            }
        } else {
            fireTableDataChanged();
        }
    }

    private int[] visibleRows() {
        if (rows == null) {
            int count = model.getRowCount();
            int[] shown = new int[count];
            int n = 0;
            for (int r = 0; r < count; r++) {
                if (showRow(r)) {
                    shown[n++] = r;
                }
            }
            rows = Arrays.copyOf(shown, n);
        }
        return rows;
    }

    @Override
    public int getRowCount() {
        return visibleRows().length;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(visibleRows()[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(visibleRows()[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, visibleRows()[row], column);
    }
}
