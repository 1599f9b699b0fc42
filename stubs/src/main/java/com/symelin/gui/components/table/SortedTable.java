// Stand-in for the maker's com.symelin.gui library (SortedTable): a table sorted by clicking its column headers.
package com.symelin.gui.components.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A table showing a {@link TableSorter}. Clicking a column header sorts by that column; clicking it
 * again reverses the order. The sort column shows an arrow, and selected rows stay selected
 * when the order changes.
 */
public class SortedTable extends JTable {

    private final TableSorter sorter;

    /**
     * @param aSorter the sorted model to show
     */
    public SortedTable(TableSorter aSorter) {
        super(aSorter);
        sorter = aSorter;
        JTableHeader header = getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1
                        && header.getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
                    int viewColumn = header.columnAtPoint(e.getPoint());
                    if (viewColumn >= 0) {
                        sortBy(convertColumnIndexToModel(viewColumn));
                    }
                }
            }
        });
        TableCellRenderer headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer((table, value, isSelected, hasFocus, row, column) -> {
            Component c = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (c instanceof JLabel) {
                JLabel label = (JLabel) c;
                label.setIcon(sortIcon(convertColumnIndexToModel(column)));
                label.setHorizontalTextPosition(SwingConstants.LEADING);
            }
            return c;
        });
    }

    /**
     * Sorts the rows by a column.
     *
     * @param modelColumn the column index in the model
     * @param ascending {@code true} for ascending order
     */
    public void setSortedColumn(int modelColumn, boolean ascending) {
        sortBy(modelColumn, ascending);
    }

    /** Sorts by a model column (reversing the order if it is already the sort column), keeping the selection. */
    private void sortBy(int modelColumn) {
        sortBy(modelColumn, modelColumn != sorter.getSortColumn() || !sorter.isAscending());
    }

    /** Sorts by a model column in the given direction, keeping the selection. */
    private void sortBy(int modelColumn, boolean ascending) {
        List<Integer> selectedModelRows = new ArrayList<>();
        for (int viewRow : getSelectedRows()) {
            selectedModelRows.add(sorter.getModelIndex(viewRow));
        }
        sorter.sortByColumn(modelColumn, ascending);
        for (int modelRow : selectedModelRows) {
            int viewRow = sorter.getSortedIndex(modelRow);
            if (viewRow >= 0) {
                addRowSelectionInterval(viewRow, viewRow);
            }
        }
        getTableHeader().repaint();
    }

    private Icon sortIcon(int modelColumn) {
        if (modelColumn != sorter.getSortColumn()) {
            return null;
        }
        return UIManager.getIcon(sorter.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
    }
}
