package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.foundation.IModelListener;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextAreaCellRenderer;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.model.TableEditModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for views of lists (tables) of configuration items that are editable,
 * where tables are a 'simple' row/column grid. Editing can be through "Add",
 * "Edit" and "Delete" buttons (the most common approach) or through double-click
 * on the grid in the table, which calls the "Edit" handler for the current
 * selection.
 */
public abstract class TableEditPanel<T> extends AbstractTableEditPanel<T> implements IModelListener {

    /**
     * The model of the table data displayed against the columns.
     */
    private TableEditModel.TableModel<T> tableModel;

    /**
     * The sorter of the table to allow sorting by columns.
     */
    private TableSorter tableSorter;

    /**
     * The filtered model that allows filtering of the table by column attributes.
     */
    private FilteredTableModel<TableEditModel.TableModel<T>> tableFilter;

    /**
     * The filtering control instance.
     */
    private TableFilteringControl filter;

    /**
     * The scroller that handles horizontal and vertical scrolling on the table.
     */
    private JScrollPane tableScroller;

    /**
     * Protected constructor, for use by subclasses only.
     */
    protected TableEditPanel() {
    }

    /**
     * Protected constructor, for use by subclasses only.
     */
    protected TableEditPanel(ControllerManager aControllerManager) {
        super(aControllerManager);
    }

    /**
     * Initialise the panel with a controller and model instance - called by a
     * subclass and specifying a base class controller and model - these are set
     * internally.
     */
    final protected void initialise(TableEditController aController, TableEditModel<T> anEditModel, TableEditModel.TableModel<T> model) {
        controller = aController;
        editModel = anEditModel;

        JPanel addEditDeletePanel = Layout.createRowPanel(createTableEditButtons());

        // This table setup goes through a filtering + sorted wrapper around the
        // main "table model"...
        tableModel = model;
        // The raw table model is wrapped by the filter, the sorter wraps the filter, and the table
        // shows the sorter. View row indices therefore have to be mapped back through both layers
        // before they reach the controller.
        tableFilter = new FilteredTableModel<>(tableModel);
        tableSorter = new TableSorter(tableFilter);
        filter = new TableFilteringControl(tableFilter);

        table = new SortedTable(tableSorter);
        table.getTableHeader().setReorderingAllowed(true);
        Tables.setTableCellRenderer(table, new TextAreaCellRenderer());
        Tables.setSingleRowSelection(table);
        // The method reference reads controller now, so controller must already be assigned above.
        // Reassigning it later does not change the double-click target.
        Tables.addDoubleClickCallback(table, controller::editRequest);

        tableScroller = new JScrollPane(table);
        addKeyBindings(table);

        // Only PERMISSION_CHANGED is registered with true as the third argument. The list and
        // selection changes pass false.
        editModel.addModelListener(this, TableEditModel.Change.LIST_CHANGED, false);
        editModel.addModelListener(this, TableEditModel.Change.SELECTION_CHANGED, false);
        editModel.addModelListener(this, TableEditModel.Change.PERMISSION_CHANGED, true);
        MessagePanel messagePanel = getMessagePanel();

        JPanel padding = new JPanel(new GridBagLayout());
        // The filter control sits top right. Only the scroller gets vertical weight 1.0, so the
        // table takes all spare height.
        padding.add(filter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        padding.add(tableScroller, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        padding.add(messagePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        padding.add(addEditDeletePanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, Layout.ZERO_INSETS, 0, 0));

        this.setLayout(new GridBagLayout());
        this.add(padding, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
    }

    /**
     * Selection handler to intercept "actual" selection changes, not
     * selection-in-process changes.
     */
    @Override
    protected ListSelectionListener createListSelectionListener() {
        return new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent evt) {
                // Events fired while the selection is still adjusting are skipped, so the
                // controller gets one index per finished selection.
                if (!evt.getValueIsAdjusting()) {
                    // The selected view row is translated through the sorter and then the filter
                    // to a row of the underlying model. For example, view row 0 after sorting may
                    // be model row 5.
                    TableEditPanel.this.controller.setSelectedIndex(Tables.findRootTableModelRow(tableSorter, tableFilter,
                            TableEditPanel.this.table.getSelectedRow()));
                }
            }
        };
    }

    /**
     * Default handler for setting table data: moves the data from the list into
     * the table model.
     */
    @Override
    protected void setData(final List<T> aSnapshot) {
        // This replaces the underlying model's data, and the filter and sorter read from that
        // model.
        tableModel.setTableData(aSnapshot);
    }
}
