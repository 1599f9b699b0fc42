// Stand-in for the maker's com.symelin.eventscript GUI library (EventScriptTable): a filterable, sortable table of scripts.
package com.symelin.eventscript.gui.view;

import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextColumnConfig;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel showing scripts in a table (name, trigger, actions) with a text filter. The table either shows a
 * fixed collection of scripts or follows an {@link EventScriptCollection} while its listeners are attached.
 * Subclasses may replace the table, its model and its selection behaviour.
 */
public class EventScriptTable extends JPanel implements IModelListenerHandler {

    private static final IColumnConfig<Scriptlet, String> NAME_COL =
            TextColumnConfig.of(EventScriptI18N.t("Name"), 200, Scriptlet::getName);
    private static final IColumnConfig<Scriptlet, String> TRIGGER_COL =
            TextColumnConfig.of(EventScriptI18N.t("Trigger"), 300, EventScriptTable::describeTrigger);
    private static final IColumnConfig<Scriptlet, String> ACTIONS_COL =
            TextColumnConfig.of(EventScriptI18N.t("Actions"), 400, EventScriptTable::describeActions);

    private final EventScriptCollection collection;
    private final List<Scriptlet> rows = new ArrayList<>();
    private final ConfigurableTableModel<Scriptlet> tableModel;
    private final FilteredTableModel<?> filteredTableModel;
    private final TableSorter sorter;
    private final SortedTable table;
    private final IModelListener collectionListener = new AsyncSwingModelListener((m, c) -> refreshRows());

    /**
     * Creates a table following the scripts of a collection (once {@link #attachListeners()} is called).
     *
     * @param aCollection the script collection
     */
    public EventScriptTable(EventScriptCollection aCollection) {
        this(aCollection, aCollection.getScriptlets());
    }

    /**
     * Creates a table showing a fixed collection of scripts, in its iteration order.
     *
     * @param aScriptlets the scripts
     */
    public EventScriptTable(Collection<Scriptlet> aScriptlets) {
        this(null, aScriptlets);
    }

    private EventScriptTable(EventScriptCollection aCollection, Collection<Scriptlet> aScriptlets) {
        collection = aCollection;
        rows.addAll(aScriptlets);
        tableModel = createTableModel();
        tableModel.setData(new ArrayList<>(rows));
        filteredTableModel = new FilteredTableModel<>(tableModel);
        sorter = new TableSorter(filteredTableModel);
        table = createTable(sorter);
        tableModel.applyColumnStyles(table);
        configureTableBehaviour(table);

        setLayout(new GridBagLayout());
        setOpaque(false);
        add(new TableFilteringControl(filteredTableModel), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Creates the table component; called once during construction.
     *
     * @param aSorter the sorting model the table shows
     * @return the table
     */
    protected SortedTable createTable(TableSorter aSorter) {
        return new SortedTable(aSorter);
    }

    /**
     * Configures selection and similar behaviour of the table; called once during construction. By default
     * several rows may be selected.
     *
     * @param eventScriptTable the table
     */
    protected void configureTableBehaviour(JTable eventScriptTable) {
        eventScriptTable.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Creates the root table model; called once during construction.
     *
     * @return the table model, by default with the {@link #getStandardColumnConfigs() standard columns}
     */
    protected ConfigurableTableModel<Scriptlet> createTableModel() {
        return new ConfigurableTableModel<>(new ArrayList<>(Arrays.asList(getStandardColumnConfigs())));
    }

    /**
     * @return the standard columns: name, trigger and actions
     */
    @SuppressWarnings("unchecked")
    protected IColumnConfig<Scriptlet, ?>[] getStandardColumnConfigs() {
        return new IColumnConfig[] {NAME_COL, TRIGGER_COL, ACTIONS_COL};
    }

    /**
     * @return the filtering model between the root table model and the sorter
     */
    protected FilteredTableModel<?> getFilteredTableModel() {
        return filteredTableModel;
    }

    /**
     * @return the table component
     */
    public JTable getTableComponent() {
        return table;
    }

    /**
     * @param aCallback called whenever the row selection changes
     */
    public void addRowSelectionCallback(Runnable aCallback) {
        Tables.addRowSelectionCallback(table, aCallback);
    }

    /**
     * @param aCallback called when the user double clicks a row
     */
    public void addDoubleClickCallback(Runnable aCallback) {
        Tables.addDoubleClickCallback(table, aCallback);
    }

    /**
     * @return the scripts of the selected rows
     */
    public Collection<Scriptlet> getSelectedScriptlets() {
        List<Scriptlet> selected = new ArrayList<>();
        for (int row : Tables.findRootTableModelRows(sorter, filteredTableModel, table.getSelectedRows())) {
            if (row >= 0 && row < rows.size()) {
                selected.add(rows.get(row));
            }
        }
        return Collections.unmodifiableList(selected);
    }

    @Override
    public void setEnabled(boolean aEnabled) {
        super.setEnabled(aEnabled);
        table.setEnabled(aEnabled);
    }

    @Override
    public void attachListeners() {
        if (collection != null) {
            collection.addModelListener(collectionListener, EventScriptCollection.Change.COLLECTION_CHANGED, true);
        }
    }

    @Override
    public void detachListeners() {
        if (collection != null) {
            collection.removeModelListener(collectionListener, EventScriptCollection.Change.COLLECTION_CHANGED);
        }
    }

    private void refreshRows() {
        rows.clear();
        rows.addAll(collection.getScriptlets());
        tableModel.setData(new ArrayList<>(rows));
    }

    private static String describeTrigger(Scriptlet aScriptlet) {
        return aScriptlet.getRootSignals().stream().map(Signal::toString).collect(Collectors.joining("; "));
    }

    private static String describeActions(Scriptlet aScriptlet) {
        return aScriptlet.getActions().stream().map(Action::toString).collect(Collectors.joining("; "));
    }
}
