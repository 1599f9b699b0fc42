// Stand-in for the maker's com.symelin.gui library (TableFilter): a filtering wrapper of a plain table model.
package com.symelin.gui.components.table;

import javax.swing.table.TableModel;

/**
 * A {@link FilteredTableModel} over any table model; with no filter set it shows every row
 * unchanged, so its row indices equal the underlying model's.
 */
public class TableFilter extends FilteredTableModel<TableModel> {

    /**
     * @param aModel the underlying model
     */
    public TableFilter(TableModel aModel) {
        super(aModel);
    }
}
