// Stand-in for the maker's com.symelin.gui library (FilteredTableModel): a table model showing the rows that pass a filter.
package com.symelin.gui.components.table;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model that pass a filter, in their original order. By default a
 * row passes when its text (the text of its cells, joined) matches the text filter set by a
 * {@link TableFilteringControl}; subclasses may override {@link #showRow(int)} to add conditions.
 * Edits are passed on to the underlying model.
 *
 * @param <M> the type of the underlying model
 */
public class FilteredTableModel<M extends TableModel> extends RowMappingTableModel<M> {

    private Predicate<String> rowTextFilter;

    /**
     * @param aModel the underlying model
     */
    public FilteredTableModel(M aModel) {
        super(aModel);
    }

    /**
     * Sets the text filter and refilters.
     *
     * @param aFilter tests the text of a row, or {@code null} to show all rows
     */
    public void setRowTextFilter(Predicate<String> aFilter) {
        rowTextFilter = aFilter;
        rowsChanged();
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
        return toModelRow(filteredRow);
    }

    @Override
    int[] computeRows() {
        int count = model.getRowCount();
        int[] shown = new int[count];
        int n = 0;
        for (int r = 0; r < count; r++) {
            if (showRow(r)) {
                shown[n++] = r;
            }
        }
        return Arrays.copyOf(shown, n);
    }
}
