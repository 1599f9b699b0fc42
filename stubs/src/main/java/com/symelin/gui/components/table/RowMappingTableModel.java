// Stand-in for the maker's com.symelin.gui library (shared by FilteredTableModel and TableSorter): a table model showing some of another model's rows, in some order.
package com.symelin.gui.components.table;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows rows of another table model, chosen and ordered by {@link #computeRows()}; the columns are the
 * model's. Edits are passed on to the model.
 *
 * @param <M> the type of the underlying model
 */
abstract class RowMappingTableModel<M extends TableModel> extends AbstractTableModel implements TableModelListener {

    /** The underlying model. */
    final M model;

    /** Model row of each row shown; {@code null} until (re)computed. */
    private int[] rows;

    /**
     * @param aModel the underlying model
     */
    RowMappingTableModel(M aModel) {
        model = Objects.requireNonNull(aModel);
        model.addTableModelListener(this);
    }

    /**
     * @return the model row of each row to show, in order
     */
    abstract int[] computeRows();

    /**
     * @return the model row of each row shown
     */
    final int[] rows() {
        if (rows == null) {
            rows = computeRows();
        }
        return rows;
    }

    /**
     * Recomputes the rows shown, after a change of what decides them, and tells the listeners.
     */
    final void rowsChanged() {
        rows = null;
        fireTableDataChanged();
    }

    /**
     * @param row a row index of this model
     * @return the corresponding row index of the underlying model, or -1 if there is none
     */
    final int toModelRow(int row) {
        int[] shown = rows();
        return row >= 0 && row < shown.length ? shown[row] : -1;
    }

    /**
     * Recomputes the rows shown after a change of the underlying model (or of what decides the rows,
     * when called with an event for this model). Updates of single rows that leave the same rows
     * shown are passed on as updates, so table selections survive edits.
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
        if (singleRowsUpdated && before != null && Arrays.equals(before, rows())) {
            if (before.length > 0) {
                fireTableRowsUpdated(0, before.length - 1);
            }
        } else {
            fireTableDataChanged();
        }
    }

    @Override
    public int getRowCount() {
        return rows().length;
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
        return model.getValueAt(rows()[row], column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows()[row], column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, rows()[row], column);
    }
}
