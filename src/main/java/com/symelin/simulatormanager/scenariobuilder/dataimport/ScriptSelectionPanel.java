/*
 * Lists the scripts offered for import and keeps the set the user has ticked, reporting that set
 * to a callback after each change. Selection can change through the checkbox column, a
 * double-click, or the select-all and deselect-all buttons. Each path edits selectedScripts and
 * hands it to the callback. Row highlighting reads the same set through a predicate on the table.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.view.EventScriptTable;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.layout.Layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

final class ScriptSelectionPanel extends JPanel {

    /**
     * A copy of the input in its iteration order. A root table-model row index is used as an index
     * into this list.
     */
    private final List<Scriptlet> availableScripts;

    /**
     * The live selection set, handed to the callback on each change; as a set it cannot hold a
     * script twice.
     */
    private final Collection<Scriptlet> selectedScripts = new HashSet<>();

    private final EventScriptTable scriptView;

    public ScriptSelectionPanel(final Collection<Scriptlet> aAvailableScripts,
            final Consumer<Collection<Scriptlet>> selectionChangedCallback) {
        availableScripts = Collections.unmodifiableList(new ArrayList<>(aAvailableScripts));

        scriptView =
                new EventScriptTable(aAvailableScripts) {

            @Override
            protected SortedTable createTable(final TableSorter aSorter) {
                // The highlight predicate maps a view row back to the root model row and looks
                // that scriptlet up in the selection set, so highlighting follows the checkboxes.
                return ImportUtils.newImportSelectionHighlightingSortedTable(aSorter,
                        r ->
                                selectedScripts.contains(ScriptSelectionPanel.this.getScriptletAt(Tables.findRootTableModelRow(aSorter,
                                        getFilteredTableModel(), r)))
                        );
            }

            @Override
            protected void configureTableBehaviour(final JTable eventScriptTable) {
                Tables.setSingleRowSelection(eventScriptTable);
            }

            @Override
            protected ConfigurableTableModel<Scriptlet> createTableModel() {
                final List<IColumnConfig<Scriptlet, ?>> configs =
                        new ArrayList<>(Arrays.asList(getStandardColumnConfigs()));
                // The selection checkbox column is appended after the standard script columns.
                configs.add(new SelectionColumn(selectionChangedCallback));
                return new ConfigurableTableModel<>(configs);
            }

        };

        final JButton addAll = Buttons.createSelectAllCheckboxesButton();
        addAll.addActionListener(e -> setAllRows(true, selectionChangedCallback));

        final JButton remAll = Buttons.createDeselectAllCheckboxesButton();
        remAll.addActionListener(e -> setAllRows(false, selectionChangedCallback));

        // Toggles each selected scriptlet into or out of the set, then repaints before notifying.
        scriptView.addDoubleClickCallback(() -> {
            for (final Scriptlet s : scriptView.getSelectedScriptlets()) {
                if (selectedScripts.contains(s)) {
                    selectedScripts.remove(s);
                } else {
                    selectedScripts.add(s);
                }
            }

            refreshTable();
            selectionChangedCallback.accept(selectedScripts);
        });

        setLayout(new GridBagLayout());

        add(scriptView, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        add(Layout.createRowPanel(new Component[] {addAll, remAll}), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
    }

    /**
     * Passing true adds every available script; passing false empties the set. The callback runs
     * once either way.
     */
    private void setAllRows(final boolean value, final Consumer<Collection<Scriptlet>> selectionChangedCallback) {
        if (value) {
            selectedScripts.addAll(availableScripts);
        } else {
            selectedScripts.clear();
        }

        refreshTable();
        selectionChangedCallback.accept(selectedScripts);
    }

    private void refreshTable() {
        // The cast requires the table's model to be the sorter. Firing a whole-table change event
        // makes every row's highlight and checkbox repaint.
        final TableSorter model = (TableSorter) scriptView.getTableComponent().getModel();
        model.tableChanged(new TableModelEvent(model));
    }

    /**
     * The index must be a root model row, not a view row.
     */
    private Scriptlet getScriptletAt(final int rowIndex) {
        return availableScripts.get(rowIndex);
    }

    /**
     * Returns the live set, not a copy.
     */
    public Collection<Scriptlet> getSelectedScripts() {
        return selectedScripts;
    }

    private final class SelectionColumn extends ImportSelectionColumn<Scriptlet> {

        private final Consumer<Collection<Scriptlet>> selectionChangedCallback;

        SelectionColumn(final Consumer<Collection<Scriptlet>> aSelectionChangedCallback) {
            // Fails at construction if no callback is given.
            selectionChangedCallback = Objects.requireNonNull(aSelectionChangedCallback);
        }

        @Override
        public Boolean cellValue(final Scriptlet row) {
            return selectedScripts.contains(row);
        }

        @Override
        public void setValueOf(final Scriptlet row, final Boolean aValue) {
            // aValue is unboxed, so a null value would throw NullPointerException.
            if (aValue) {
                selectedScripts.add(row);
            } else {
                selectedScripts.remove(row);
            }

            // Notifies with the whole current set, not just the row that changed.
            selectionChangedCallback.accept(selectedScripts);
        }

    }

}
