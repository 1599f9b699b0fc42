// Stand-in for the maker's com.symelin.gui library (FilteredSortedTable): a sorted table over a filtered model.
package com.symelin.gui.components.table;

/**
 * A {@link SortedTable} whose sorter shows a filtered model (a {@link TableFilter} or
 * {@link FilteredTableModel}); it sorts and selects exactly like a sorted table.
 */
public class FilteredSortedTable extends SortedTable {

    /**
     * @param aSorter the sorter over the filtered model
     */
    public FilteredSortedTable(TableSorter aSorter) {
        super(aSorter);
    }
}
