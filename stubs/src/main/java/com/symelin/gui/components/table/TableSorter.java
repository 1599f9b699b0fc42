// Stand-in for the maker's com.symelin.gui library (TableSorter): a table model showing another model's rows sorted.
package com.symelin.gui.components.table;

import com.symelin.gui.language.NaturalStringComparator;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column, ascending or descending; unsorted
 * (the model's order) until a sort column is chosen, e.g. by clicking a {@link SortedTable}'s header.
 * Text is sorted in natural order, other comparable values by their own order, {@code null} first;
 * rows with equal values keep the model's order. Edits are passed on to the model.
 */
public class TableSorter extends RowMappingTableModel<TableModel> {

    private static final NaturalStringComparator TEXT_ORDER = new NaturalStringComparator();

    private int sortColumn = -1;

    private boolean ascending = true;

    /**
     * @param aModel the model whose rows are sorted
     */
    public TableSorter(TableModel aModel) {
        super(aModel);
    }

    /**
     * @param viewRow a row index of this (sorted) model
     * @return the row index in the underlying model, or -1 if there is none
     */
    public int getModelIndex(int viewRow) {
        return toModelRow(viewRow);
    }

    /**
     * @param modelRow a row index of the underlying model
     * @return the row index in this (sorted) model, or -1 if there is none
     */
    public int getSortedIndex(int modelRow) {
        int[] order = rows();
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
        rowsChanged();
    }

    /**
     * Resorts after a change of the underlying model. Updates of single rows that leave the order
     * unchanged are passed on as updates, so table selections survive edits.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW && sortColumn >= model.getColumnCount()) {
            sortColumn = -1;
        }
        super.tableChanged(e);
    }

    @Override
    int[] computeRows() {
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
        int[] viewToModel = new int[count];
        for (int i = 0; i < count; i++) {
            viewToModel[i] = rows[i];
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
}
