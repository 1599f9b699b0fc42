// Stand-in for the maker's com.symelin.gui library (TableFilteringControl): a free-text filter for a table.
package com.symelin.gui.components.table;

import com.symelin.gui.components.FilteringControl;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A "Filter" field that shows only the rows of a {@link FilteredTableModel} containing every
 * word typed (in any of their cells, ignoring case), and tints the field when no row matches.
 */
public class TableFilteringControl extends JPanel {

    private final FilteredTableModel<?> model;

    private final FilteringControl control;

    /**
     * @param aModel the model to filter
     */
    public TableFilteringControl(FilteredTableModel<?> aModel) {
        super(new BorderLayout());
        model = aModel;
        control = new FilteringControl(text -> applyFilter());
        add(control, BorderLayout.CENTER);
        model.addTableModelListener(e -> control.updateForResult(model.getRowCount() == 0
                ? FilteringControl.FilterResult.NO_ITEMS_MATCH : FilteringControl.FilterResult.SOME_ITEMS_MATCH));
    }

    private void applyFilter() {
        model.setRowTextFilter(control::matches);
    }
}
