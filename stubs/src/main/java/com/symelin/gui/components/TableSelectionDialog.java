// Stand-in for the maker's com.symelin.gui library (TableSelectionDialog): a dialog selecting one row of a configurable table.
package com.symelin.gui.components;

import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.layout.Layout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog showing the rows of a {@link ConfigurableTableModel} in a filterable, sortable table
 * and letting the user choose one with OK or a double click.
 *
 * @param <T> the row object type
 */
public class TableSelectionDialog<T> extends JDialog {

    private static final LibIntl I18N = new LibIntl("CommonStrings");

    private final ConfigurableTableModel<T> model;
    private final FilteredTableModel<ConfigurableTableModel<T>> filter;
    private final TableSorter sorter;
    private final SortedTable table;
    private final JButton okButton = new JButton(I18N.getText("OK"));
    private final JButton cancelButton = new JButton(CommonStrings.CANCEL);

    private T selectedItem;

    /**
     * @param owner the owner window
     * @param title the dialog title
     * @param modal whether the dialog blocks its owner while shown
     * @param aModel the rows to choose from
     */
    public TableSelectionDialog(Window owner, String title, boolean modal, ConfigurableTableModel<T> aModel) {
        super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        model = aModel;
        filter = new FilteredTableModel<>(model);
        sorter = new TableSorter(filter);
        table = new SortedTable(sorter);
        model.applyColumnStyles(table);
        Tables.setSingleRowSelection(table);
        Tables.addDoubleClickCallback(table, this::choose);
        Tables.addRowSelectionCallback(table, () -> okButton.setEnabled(table.getSelectedRow() >= 0));
        okButton.setEnabled(false);
        okButton.addActionListener(e -> choose());
        cancelButton.addActionListener(e -> {
            selectedItem = null;
            dispose();
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new TableFilteringControl(filter), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        JScrollPane scroller = new JScrollPane(table);
        scroller.setPreferredSize(new Dimension(450, 400));
        panel.add(scroller, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(Layout.createRowPanel(okButton, cancelButton), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        setContentPane(panel);

        Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /** @return the row object the user chose, or {@code null} if the dialog was cancelled */
    public T getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            selectedItem = null;
        }
        super.setVisible(visible);
    }

    private void choose() {
        int row = Tables.findRootTableModelRow(sorter, filter, table.getSelectedRow());
        if (row >= 0) {
            selectedItem = model.getRow(row);
            dispose();
        }
    }
}
