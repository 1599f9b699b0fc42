// Stand-in for the maker's com.symelin.gui library (Tables): table set-up helpers and row index conversions.
package com.symelin.gui.components.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Helpers for tables built as root model, {@link FilteredTableModel}, {@link TableSorter} and
 * {@link SortedTable}.
 */
public final class Tables {

    private Tables() {
    }

    /**
     * Converts a row of the table (view) to the row of the root model under the filter.
     *
     * @param sorter the table's sorter
     * @param filter the filtered model the sorter shows
     * @param viewRow a table row, or -1
     * @return the root model row, or -1 if {@code viewRow} is -1 or out of range
     */
    public static int findRootTableModelRow(TableSorter sorter, FilteredTableModel<?> filter, int viewRow) {
        if (viewRow < 0) {
            return -1;
        }
        int filteredRow = sorter.getModelIndex(viewRow);
        return filteredRow < 0 ? -1 : filter.getModelRow(filteredRow);
    }

    /**
     * Converts rows of the table (view) to rows of the root model under the filter.
     *
     * @param sorter the table's sorter
     * @param filter the filtered model the sorter shows
     * @param viewRows table rows
     * @return the root model rows, in the same order (-1 for rows out of range)
     */
    public static int[] findRootTableModelRows(TableSorter sorter, FilteredTableModel<?> filter, int[] viewRows) {
        int[] rows = new int[viewRows.length];
        for (int i = 0; i < viewRows.length; i++) {
            rows[i] = findRootTableModelRow(sorter, filter, viewRows[i]);
        }
        return rows;
    }

    /**
     * Uses a renderer for all cells whose values have no special renderer (text, in particular);
     * images, numbers and check boxes keep the table's standard renderers.
     *
     * @param table the table
     * @param renderer the renderer
     */
    public static void setTableCellRenderer(JTable table, TableCellRenderer renderer) {
        table.setDefaultRenderer(Object.class, renderer);
    }

    /**
     * Uses a renderer for the cells of one column.
     *
     * @param table the table
     * @param renderer the renderer
     * @param column the column index in the table
     */
    public static void setTableCellRenderer(JTable table, TableCellRenderer renderer, int column) {
        table.getColumnModel().getColumn(column).setCellRenderer(renderer);
    }

    /**
     * Lets the user select one whole row at a time.
     *
     * @param table the table
     */
    public static void setSingleRowSelection(JTable table) {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
    }

    /**
     * Sets the preferred widths of the first columns; with automatic resizing they act as proportions.
     *
     * @param table the table
     * @param widths the widths, left to right
     */
    public static void setPreferredColumnWidths(JTable table, int[] widths) {
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
            columns.getColumn(i).setPreferredWidth(widths[i]);
        }
    }

    /**
     * Runs a callback when the user double-clicks a row with the left mouse button.
     *
     * @param table the table
     * @param callback the callback
     */
    public static void addDoubleClickCallback(JTable table, Runnable callback) {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                        && table.rowAtPoint(e.getPoint()) >= 0) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Runs a callback whenever the row selection has changed (once the user has finished changing it).
     *
     * @param table the table
     * @param callback the callback
     */
    public static void addRowSelectionCallback(JTable table, Runnable callback) {
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                callback.run();
            }
        });
    }
}
