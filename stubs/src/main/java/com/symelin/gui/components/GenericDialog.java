// Stand-in for the maker's com.symelin.gui library (GenericDialog): a modal dialog selecting one item from a table.
package com.symelin.gui.components;

import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.layout.Layout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * A dialog for selecting one item from a sortable table. Subclasses supply the items and the cell
 * texts; they may also offer filters (e.g. groups), chosen in a combo box under the table, which
 * show only the items belonging to the filter. Subclasses call {@link #updateFilterData()} and
 * {@link #updateTableData()} once their data is ready. After the dialog closes,
 * {@link #isValidSelection()} tells whether the user pressed OK (or double-clicked an item) and
 * {@link #getSelectedItem()} gives the item.
 *
 * @param <T> the item type
 * @param <F> the filter type
 */
public abstract class GenericDialog<T, F> extends JDialog {

    private static final LibIntl I18N = new LibIntl("CommonStrings");

    private final ItemTableModel tableModel = new ItemTableModel();
    private final TableSorter tableSorter = new TableSorter(tableModel);
    private final SortedTable itemTable = new SortedTable(tableSorter);
    private final JComboBox<String> filterCombo = new JComboBox<>();
    private final JButton okButton = new JButton(I18N.getText("OK"));
    private final JButton cancelButton = new JButton(CommonStrings.CANCEL);
    private final JButton refreshButton = new JButton(I18N.getText("Refresh Data"));

    /** The filters offered in the combo box, after the "Show All" entry. */
    private List<F> filters = Collections.emptyList();

    /** Set while the filter combo box is being refilled. */
    private boolean updatingFilterData;

    private T selectedItem;
    private boolean validSelection;

    /**
     * Creates the dialog with a filter combo box.
     *
     * @param owner the owner window
     * @param title the dialog title
     * @param modal whether the dialog blocks its owner while shown
     * @param tableTitle the text above the table
     */
    protected GenericDialog(Window owner, String title, boolean modal, String tableTitle) {
        this(owner, title, modal, tableTitle, true);
    }

    /**
     * Creates the dialog.
     *
     * @param owner the owner window
     * @param title the dialog title
     * @param modal whether the dialog blocks its owner while shown
     * @param tableTitle the text above the table
     * @param showFilter whether to offer the filter combo box
     */
    protected GenericDialog(Window owner, String title, boolean modal, String tableTitle, boolean showFilter) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);

        Tables.setSingleRowSelection(itemTable);
        itemTable.getTableHeader().setReorderingAllowed(true);
        Tables.addDoubleClickCallback(itemTable, this::okButtonPressed);
        Tables.addRowSelectionCallback(itemTable, () -> okButton.setEnabled(itemTable.getSelectedRowCount() > 0));
        okButton.setEnabled(false);
        okButton.addActionListener(e -> okButtonPressed());
        cancelButton.addActionListener(e -> cancelButtonPressed());
        refreshButton.addActionListener(e -> refreshButtonPressed());
        filterCombo.addActionListener(e -> updateTableData());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(tableTitle), new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        JScrollPane scrollPane = new JScrollPane(itemTable);
        scrollPane.setPreferredSize(new Dimension(400, 350));
        panel.add(scrollPane, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        if (showFilter) {
            panel.add(new JLabel(I18N.getText("Filter")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
            panel.add(filterCombo, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        }
        panel.add(refreshButton, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(Layout.createRowPanel(okButton, cancelButton), new GridBagConstraints(1, 3, 2, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        setContentPane(panel);

        Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /** @return the column headers of the table */
    protected abstract String[] getTableColumnNames();

    /**
     * @param column the column index
     * @param item an item
     * @return the text shown for the item in the column
     */
    protected abstract String getTableValueAt(int column, T item);

    /** Reloads the data the items and filters come from. */
    protected abstract void refreshData();

    /** @return all items */
    protected abstract Collection<T> getTableItems();

    /**
     * @param filter a filter
     * @return the items belonging to the filter; by default all items
     */
    protected Collection<T> getTableItems(F filter) {
        return getTableItems();
    }

    /** @return the filters to offer, in order; by default none */
    protected Collection<F> getFilters() {
        return Collections.emptyList();
    }

    /**
     * @param filter a filter
     * @return the name of the filter shown in the combo box
     */
    protected String getFilterName(F filter) {
        return String.valueOf(filter);
    }

    /** Refills the filter combo box, keeping the chosen filter if it is still offered. */
    protected void updateFilterData() {
        updatingFilterData = true;
        try {
            Object previous = filterCombo.getSelectedItem();
            Collection<F> available = getFilters();
            filters = available == null ? Collections.emptyList() : new ArrayList<>(available);
            filterCombo.removeAllItems();
            filterCombo.addItem(I18N.getText("Show All"));
            for (F filter : filters) {
                filterCombo.addItem(getFilterName(filter));
            }
            filterCombo.setSelectedIndex(0);
            if (previous != null) {
                filterCombo.setSelectedItem(previous);
            }
        } finally {
            updatingFilterData = false;
        }
    }

    /** Shows the items of the chosen filter (or all items) in the table. */
    protected void updateTableData() {
        if (updatingFilterData) {
            return;
        }
        int index = filterCombo.getSelectedIndex();
        Collection<T> items = index <= 0 || index > filters.size()
                ? getTableItems() : getTableItems(filters.get(index - 1));
        tableModel.setItems(items);
    }

    /** @return whether the user chose an item when the dialog was last shown */
    public boolean isValidSelection() {
        return validSelection;
    }

    /** @return the item the user chose, or {@code null} if the dialog was cancelled */
    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Passes the chosen item to a consumer if the user chose one.
     *
     * @param consumer receives the chosen item
     */
    public void processSelection(Consumer<? super T> consumer) {
        if (validSelection && selectedItem != null) {
            consumer.accept(selectedItem);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            validSelection = false;
            selectedItem = null;
            itemTable.clearSelection();
        }
        super.setVisible(visible);
    }

    private void okButtonPressed() {
        int row = tableSorter.getModelIndex(itemTable.getSelectedRow());
        if (row < 0) {
            return;
        }
        selectedItem = tableModel.getItem(row);
        validSelection = true;
        dispose();
    }

    private void cancelButtonPressed() {
        selectedItem = null;
        validSelection = false;
        dispose();
    }

    private void refreshButtonPressed() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            refreshData();
            updateFilterData();
            updateTableData();
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** The table model listing the items. */
    private final class ItemTableModel extends AbstractTableModel {
        private final List<T> items = new ArrayList<>();

        void setItems(Collection<T> someItems) {
            items.clear();
            if (someItems != null) {
                items.addAll(someItems);
            }
            fireTableDataChanged();
        }

        T getItem(int row) {
            return items.get(row);
        }

        @Override
        public int getRowCount() {
            return items.size();
        }

        @Override
        public int getColumnCount() {
            return getTableColumnNames().length;
        }

        @Override
        public String getColumnName(int column) {
            return getTableColumnNames()[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            return getTableValueAt(column, items.get(row));
        }
    }
}
