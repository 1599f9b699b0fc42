// Stand-in for the maker's com.symelin.contentutils library (DBScenarioSelectionDialog): picks a stored scenario.
package com.symelin.contentutils.scenario.gui.select;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.log.Tracer;
import com.symelin.contentutils.scenario.gui.formatter.IScenarioDetailsFormatter;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.FilteredTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.gui.components.table.Tables;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog listing the stored scenarios (all, or those of one scenario group, narrowed by a
 * free-text filter) with the details of the highlighted one, for the user to pick one. The track
 * network of the highlighted scenario can be viewed.
 */
public class DBScenarioSelectionDialog extends JDialog {

    /**
     * Supplies the scenarios and scenario groups the dialog offers.
     */
    public interface IDBScenarioCache {

        /** @return all scenarios */
        Collection<DBScenario> getAllScenarios();

        /** @return the scenario groups */
        Collection<DBScenarioGroup> getScenarioGroups();

        /**
         * @param aGroup a scenario group
         * @return the scenarios of the group
         */
        Collection<DBScenario> getScenarios(DBScenarioGroup aGroup);
    }

    /** Scenario type names already read, per scenario object. */
    private static final Map<DBScenario, String> TYPE_NAMES = Collections.synchronizedMap(new WeakHashMap<>());

    private static final IColumnConfig<DBScenario, String> NAME_COL =
            TextColumnConfig.of(t("Name"), 300, DBScenario::getDescription);

    private static final IColumnConfig<DBScenario, String> TYPE_COL =
            TextColumnConfig.of(t("Type"), 150, DBScenarioSelectionDialog::typeName);

    private final IDBScenarioCache cache;
    private final Function<DBScenario, TrackNetworkData> trackData;
    private final Predicate<DBScenario> offered;
    private final Function<DBScenario, IScenarioDetailsFormatter> detailsFormatter;

    private final ConfigurableTableModel<DBScenario> tableModel;
    private final FilteredTableModel<ConfigurableTableModel<DBScenario>> filteredModel;
    private final TableSorter sorter;
    private final SortedTable table;

    private final JComboBox<String> groupCombo = new JComboBox<>();
    private final JTextArea details = new JTextArea(7, 30);
    private final JButton viewTrackButton = new JButton(t("View Track..."));
    private final JButton okButton = Buttons.createOkButton();
    private final JButton cancelButton = Buttons.createCancelButton();

    private List<DBScenarioGroup> groups = Collections.emptyList();
    private boolean fillingGroups;
    private DBScenario selectedScenario;

    /**
     * @param owner the owner window
     * @param aCache supplies the scenarios and groups
     * @param aTrackData gives the track network data of a scenario, for viewing its track
     * @param aScenarioFilter if present, only the scenarios it accepts are offered
     * @param aDetailsFormatter if present, gives the formatter of the details of a scenario
     * @param aColumns if present, the table columns (see {@link #createDefaultColumnConfigs()})
     */
    public DBScenarioSelectionDialog(
            Window owner,
            IDBScenarioCache aCache,
            Function<DBScenario, TrackNetworkData> aTrackData,
            Optional<Predicate<DBScenario>> aScenarioFilter,
            Optional<Function<DBScenario, IScenarioDetailsFormatter>> aDetailsFormatter,
            Optional<List<IColumnConfig<DBScenario, ?>>> aColumns) {
        super(owner, t("Select Scenario"), ModalityType.APPLICATION_MODAL);
        cache = Objects.requireNonNull(aCache);
        trackData = Objects.requireNonNull(aTrackData);
        offered = aScenarioFilter.orElse(s -> true);
        detailsFormatter = aDetailsFormatter.orElse(s -> new IScenarioDetailsFormatter() { });

        tableModel = new ConfigurableTableModel<>(aColumns.orElseGet(DBScenarioSelectionDialog::createDefaultColumnConfigs));
        filteredModel = new FilteredTableModel<>(tableModel);
        sorter = new TableSorter(filteredModel);
        table = new SortedTable(sorter);
        tableModel.applyColumnStyles(table);
        Tables.setSingleRowSelection(table);
        Tables.addRowSelectionCallback(table, this::highlightChanged);
        Tables.addDoubleClickCallback(table, this::okPressed);

        details.setEditable(false);
        details.setLineWrap(true);
        details.setWrapStyleWord(true);
        groupCombo.addActionListener(e -> fillTable());
        viewTrackButton.addActionListener(e -> viewTrack());
        okButton.addActionListener(e -> okPressed());
        cancelButton.addActionListener(e -> cancelPressed());

        layOut();
        Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
    }

    /**
     * @return the standard columns: the scenario name and type
     */
    public static List<IColumnConfig<DBScenario, ?>> createDefaultColumnConfigs() {
        return new ArrayList<>(Arrays.asList(NAME_COL, TYPE_COL));
    }

    /**
     * @return the scenario chosen when the dialog was last shown, or null if it was cancelled
     */
    public DBScenario getSelectedScenario() {
        return selectedScenario;
    }

    /**
     * Showing the dialog reloads the scenarios and groups from the cache, clears the last choice, and sizes
     * the dialog to what it now holds.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            selectedScenario = null;
            TYPE_NAMES.clear();
            fillGroups();
            fillTable();
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(visible);
    }

    private void layOut() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(t("Scenario Group:")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(groupCombo, new GridBagConstraints(1, 0, 1, 1, 0.5, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new TableFilteringControl(filteredModel), new GridBagConstraints(2, 0, 1, 1, 0.5, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        JScrollPane tableScroller = new JScrollPane(table);
        tableScroller.setPreferredSize(new Dimension(500, 300));
        panel.add(tableScroller, new GridBagConstraints(0, 1, 3, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new JScrollPane(details), new GridBagConstraints(0, 2, 3, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(viewTrackButton, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(Layout.createRowPanel(okButton, cancelButton), new GridBagConstraints(1, 3, 2, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        setContentPane(panel);
    }

    private void fillGroups() {
        fillingGroups = true;
        try {
            Collection<DBScenarioGroup> available = cache.getScenarioGroups();
            groups = available == null ? Collections.emptyList()
                    : NaturalStringComparator.createSortedCopy(available, DBScenarioGroup::getDescription);
            groupCombo.removeAllItems();
            groupCombo.addItem(t("All Scenarios"));
            for (DBScenarioGroup group : groups) {
                groupCombo.addItem(group.getDescription());
            }
            groupCombo.setSelectedIndex(0);
            groupCombo.setEnabled(!groups.isEmpty());
        } finally {
            fillingGroups = false;
        }
    }

    private void fillTable() {
        if (fillingGroups) {
            return;
        }
        int index = groupCombo.getSelectedIndex();
        Collection<DBScenario> scenarios = index <= 0 || index > groups.size()
                ? cache.getAllScenarios() : cache.getScenarios(groups.get(index - 1));
        List<DBScenario> rows = scenarios == null ? Collections.emptyList()
                : scenarios.stream().filter(offered).collect(Collectors.toList());
        tableModel.setData(NaturalStringComparator.createSortedCopy(rows, DBScenario::getDescription));
        table.clearSelection();
        highlightChanged();
    }

    private DBScenario highlighted() {
        int row = Tables.findRootTableModelRow(sorter, filteredModel, table.getSelectedRow());
        return row < 0 ? null : tableModel.getRow(row);
    }

    private void highlightChanged() {
        DBScenario scenario = highlighted();
        okButton.setEnabled(scenario != null);
        viewTrackButton.setEnabled(scenario != null);
        if (scenario == null) {
            details.setText("");
            return;
        }
        try {
            details.setText(detailsFormatter.apply(scenario).formatDetails(scenario));
            details.setCaretPosition(0);
        } catch (RuntimeException e) {
            Tracer.getInstance().error(e);
            details.setText(t("The details of this scenario cannot be shown."));
        }
    }

    private void viewTrack() {
        DBScenario scenario = highlighted();
        if (scenario == null) {
            return;
        }
        TrackNetworkData data = trackData.apply(scenario);
        if (data == null) {
            details.setText(t("The track network of this scenario cannot be found."));
            return;
        }
        new SharedTrackMapDialog(data).show(this);
    }

    private void okPressed() {
        DBScenario scenario = highlighted();
        if (scenario != null) {
            selectedScenario = scenario;
            dispose();
        }
    }

    private void cancelPressed() {
        selectedScenario = null;
        dispose();
    }

    private static String typeName(DBScenario scenario) {
        return TYPE_NAMES.computeIfAbsent(scenario, s -> {
            DBScenarioType type = s.getScenarioType();
            return type == null ? "" : type.getScenarioTypeName();
        });
    }
}
