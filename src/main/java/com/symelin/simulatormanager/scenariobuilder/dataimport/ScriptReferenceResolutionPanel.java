/*
 * Shows, in a filterable sorted table, the entities that imported scripts reference but that are
 * not being imported, and lets the user choose for each whether to import or replace it. Choices
 * live in the selectedResolutions map, keyed by entity. Every path that changes the map (the
 * single-row dialog, the multi-row dialog and Import All) then passes it to the state-changed
 * callback and refreshes the table. The extra Action column and the row colouring both read the
 * map through resolutionFor, so an entity with no entry shows as unresolved.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.gui.container.Windows;
import com.symelin.gui.dialog.OptionDialog;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The panel's state type is the resolution map itself, so the base class's callback carries the
 * entity-to-action choices.
 */
final class ScriptReferenceResolutionPanel extends AbstractEntityPanel<Map<IImportableEntity<?>, ReferenceResolutionAction>> {

    /**
     * An entity absent from this map has no resolution yet. Entries are only added or overwritten
     * here, never removed.
     */
    private final Map<IImportableEntity<?>, ReferenceResolutionAction> selectedResolutions = new HashMap<>();

    /**
     * Created in doLayout and read later by the row-selection callback set up in
     * createSortedTable.
     */
    private JButton edit;

    public ScriptReferenceResolutionPanel(
            final Collection<IImportableEntity<?>> aAvailableEntities, final IEntityType type,
            final Consumer<Map<IImportableEntity<?>, ReferenceResolutionAction>> selectionChangedCallback) {
        super(aAvailableEntities, type, selectionChangedCallback);
        // Reports the initial, empty map straight away. It passes the map object itself, so
        // whoever holds that reference also sees later changes.
        selectionChangedCallback.accept(selectedResolutions);
    }

    @Override
    ConfigurableTableModel<IImportableEntity<?>> createRootTableModel(
            final Consumer<Map<IImportableEntity<?>, ReferenceResolutionAction>> stateChangedCallback) {
        // Uses the standard type, name, description and image columns, plus a 200-wide text column
        // whose value comes from describeAction for each row's entity.
        return new ConfigurableTableModel(new IColumnConfig[] {
                TYPE_COL, NAME_COL, DESC_COL, IMAGE_COL,
                TextColumnConfig.of(SimulatorManagerI18N.t("Action"), 200,
                        ScriptReferenceResolutionPanel.this::describeAction)});
    }

    @Override
    SortedTable createSortedTable(final FilteredTableModel<?> model, final TableSorter sorter) {
        final SortedTable table = new SortedTable(sorter) {

            final Color hanging = Color.RED;

            @Override
            public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
                final Component c = super.prepareRenderer(renderer, row, column);

                // Selected rows keep the selection colours; only unselected rows are tinted by
                // their resolution.
                if (!isRowSelected(row)) {
                    // The renderer is given a view row, so it is mapped back through the sorter
                    // and filter to the root model row before the entity is looked up.
                    final ReferenceResolutionAction resolution =
                            resolutionFor(getEntityAt(Tables.findRootTableModelRow(sorter, model, row)));

                    // Unresolved rows get red text and IMPORT rows get the import background
                    // colour. REPLACE rows keep the renderer's default colours.
                    if (resolution == null) {
                        c.setForeground(hanging);
                    } else if (ReferenceResolutionAction.IMPORT.equals(resolution)) {
                        c.setBackground(ImportUtils.SELECTED_FOR_IMPORT_CELL_BG_COLOUR);
                    }
                }

                return c;
            }

        };

        // Enables the edit button only while at least one row is selected. The lambda reads the
        // field when it fires, so it relies on doLayout having assigned it.
        Tables.addRowSelectionCallback(table, () -> edit.setEnabled(getSelectedRows().length > 0));

        return table;
    }

    @Override
    void doLayout(final TableFilteringControl textFilter, final JPanel typeFilters,
            final JScrollPane tableScroller, final TableModel model) {
        edit = Buttons.createEditItemInListButton();
        edit.setEnabled(false);
        edit.addActionListener(e -> editSelectedItems());

        final JButton addAll = new JButton(SimulatorManagerI18N.t("Import All"), EditingIcons.IMPORT);
        addAll.addActionListener(e -> importAll());

        setLayout(new GridBagLayout());

        add(textFilter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        add(typeFilters, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        add(tableScroller, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        // Edit and Import All share grid cell (0,3). Because one is anchored centre and the other
        // east, they appear side by side on the same row.
        add(edit, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        add(addAll, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
    }

    /**
     * Marks every available entity as IMPORT, overwriting any earlier REPLACE choices, then
     * notifies once and repaints.
     */
    private void importAll() {
        for (final IImportableEntity<?> e : getAvailableEntities()) {
            selectedResolutions.put(e, ReferenceResolutionAction.IMPORT);
        }

        getStateChangedCallback().accept(selectedResolutions);
        refreshTable();
    }

    private void editSelectedItems() {
        final int[] selectedRows = getSelectedRows();

        // Exactly one selected row opens the per-entity dialog, which shows the entity's name. Any
        // other count opens the generic multi-row dialog, whose choice is applied to all the
        // selected rows.
        if (selectedRows.length == 1) {
            updateAction(selectedRows[0]);
        } else {
            OptionDialog.showOptionDialog(
                    Windows.findParentWindow(this),
                    SimulatorManagerI18N.t(
                            "These items are referenced by Scripts being imported, but are not selected for import.\n"
                                    + "This can be resolved in the following ways:"),
                    SimulatorManagerI18N.t("Resolve References"),
                    new Action[] {
                            new AbstractAction(CommonStrings.IMPORT, EditingIcons.IMPORT) {
                                @Override
                                public void actionPerformed(final ActionEvent e) {
                                    bulkUpdate(ReferenceResolutionAction.IMPORT, selectedRows);
                                }
                            },
                            new AbstractAction(SimulatorManagerI18N.t("Replace")) {
                                @Override
                                public void actionPerformed(final ActionEvent e) {
                                    bulkUpdate(ReferenceResolutionAction.REPLACE, selectedRows);
                                }
                            }
                    });
        }
    }

    /**
     * Applies one action to every given row, then notifies and refreshes once rather than once per
     * row.
     */
    private void bulkUpdate(final ReferenceResolutionAction action, final int[] selectedRows) {
        for (final int row : selectedRows) {
            selectedResolutions.put(getEntityAt(row), action);
        }

        getStateChangedCallback().accept(selectedResolutions);
        refreshTable();
    }

    @Override
    void rowDoubleClicked(final ConfigurableTableModel<?> model, final int row) {
        updateAction(row);
    }

    /**
     * The dialog's actions only write to the map. The notify and refresh below run after
     * showOptionDialog returns, whether or not an option was picked.
     */
    private void updateAction(final int row) {
        final IImportableEntity<?> entity = getEntityAt(row);

        OptionDialog.showOptionDialog(
                Windows.findParentWindow(this),
                MessageFormat.format(SimulatorManagerI18N.t(
                        "{0} is referenced by Scripts being imported, but is not selected for import.\n"
                        + "This can be resolved in the following ways:"),
                        entity.getName()
                        ),
                SimulatorManagerI18N.t("Resolve Reference"),
                new Action[] {
                        new AbstractAction(CommonStrings.IMPORT, EditingIcons.IMPORT) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                selectedResolutions.put(entity, ReferenceResolutionAction.IMPORT);
                            }
                        },
                        new AbstractAction(SimulatorManagerI18N.t("Replace")) {
                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                selectedResolutions.put(entity, ReferenceResolutionAction.REPLACE);
                            }
                        }
                });

        getStateChangedCallback().accept(selectedResolutions);

        refreshTable();
    }

    /**
     * Returns a read-only view backed by the live map, so it reflects later choices but cannot be
     * used to change them.
     */
    public Map<IImportableEntity<?>, ReferenceResolutionAction> getSelectedResolutions() {
        return Collections.unmodifiableMap(selectedResolutions);
    }

    private String describeAction(final IImportableEntity<?> row) {
        final ReferenceResolutionAction resolution = resolutionFor(row);

        // This null check must come first, because switching on a null enum would throw
        // NullPointerException.
        if (resolution == null) {
            return SimulatorManagerI18N.t("No action selected");
        }

        switch (resolution) {
        case IMPORT:
            return SimulatorManagerI18N.t("Import this Entity");

        case REPLACE:
            return SimulatorManagerI18N.t("Replace this Entity");

        // Reached only if a ReferenceResolutionAction constant exists without a case here.
        default:
            throw new IllegalStateException("Unknown resolution type encountered.");
        }
    }

    /**
     * The single lookup point shared by the renderer and the Action column, so both agree on what
     * counts as unresolved.
     */
    private ReferenceResolutionAction resolutionFor(final IImportableEntity<?> row) {
        return selectedResolutions.get(row);
    }

}
