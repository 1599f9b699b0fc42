// Stand-in for the maker's com.symelin.gui library (TableSorter): a table model showing another model's rows sorted.
package com.symelin.gui.components.table;

import com.symelin.gui.language.NaturalStringComparator;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column, ascending or descending; unsorted
 * (the model's order) until a sort column is chosen, e.g. by clicking a {@link SortedTable}'s header.
 * Text is sorted in natural order, other comparable values by their own order, {@code null} first;
 * rows with equal values keep the model's order. Edits are passed on to the model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private static final NaturalStringComparator TEXT_ORDER = new NaturalStringComparator();

    private final TableModel model;

    /** Model row of each view row; {@code null} until (re)computed. */
    private int[] viewToModel;

    private int sortColumn = -1;

    private boolean ascending = true;

    /**
     * @param aModel the model whose rows are sorted
     */
    public TableSorter(TableModel aModel) {
        model = Objects.requireNonNull(aModel);
        model.addTableModelListener(this);
    }

    /**
     * @param viewRow a row index of this (sorted) model
     * @return the row index in the underlying model, or -1 if there is none
     */
    public int getModelIndex(int viewRow) {
        int[] order = order();
        return viewRow >= 0 && viewRow < order.length ? order[viewRow] : -1;
    }

    /**
     * @param modelRow a row index of the underlying model
     * @return the row index in this (sorted) model, or -1 if there is none
     */
    public int getSortedIndex(int modelRow) {
        int[] order = order();
        for (int i = 0; i < order.length; i++) {
            if (order[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    /** @return the model column sorted by, or -1 when unsorted */
    public int getSortColumn() {
        return sortColumn;
    }

    /** @return whether the sort order is ascending */
    public boolean isAscending() {
        return ascending;
    }

    /**
     * Sorts by a column.
     *
     * @param column the model column, or -1 for the model's order
     * @param isAscending {@code true} for ascending order
     */
    public void sortByColumn(int column, boolean isAscending) {
        sortColumn = column;
        ascending = isAscending;
        viewToModel = null;
        fireTableDataChanged();
    }

    /**
     * Resorts after a change of the underlying model. Updates of single rows that leave the order
     * unchanged are passed on as updates, so table selections survive edits.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            if (sortColumn >= model.getColumnCount()) {
                sortColumn = -1;
            }
            viewToModel = null;
            fireTableStructureChanged();
            return;
        }
        int[] before = viewToModel;
        viewToModel = null;
        boolean singleRowsUpdated = e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE;
        if (singleRowsUpdated && before != null && Arrays.equals(before, order())) {
            if (before.length > 0) {
                fireTableRowsUpdated(0, before.length - 1);
            }
        } else {
            fireTableDataChanged();
        }
    }

    private int[] order() {
        if (viewToModel == null) {
            int count = model.getRowCount();
            Integer[] rows = new Integer[count];
            for (int i = 0; i < count; i++) {
                rows[i] = i;
            }
            if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
                Comparator<Integer> byValue = (a, b) -> compareValues(model.getValueAt(a, sortColumn),
                        model.getValueAt(b, sortColumn));
                Arrays.sort(rows, ascending ? byValue : byValue.reversed());
            }
            viewToModel = new int[count];
            for (int i = 0; i < count; i++) {
                viewToModel[i] = rows[i];
            }
        }
        return viewToModel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return TEXT_ORDER.compare((String) a, (String) b);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return TEXT_ORDER.compare(a.toString(), b.toString());
    }

    @Override
    public int getRowCount() {
        return order().length;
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
        return model.getValueAt(order()[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(order()[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, order()[row], column);
    }
}
