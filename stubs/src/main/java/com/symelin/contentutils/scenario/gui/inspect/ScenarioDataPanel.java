// Stand-in for the maker's com.symelin.contentutils library (ScenarioDataPanel): an overview of a scenario's content.
package com.symelin.contentutils.scenario.gui.inspect;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.utility.DateTimeUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Shows what a scenario contains: its name, start time and track network, and tables of its
 * trains (with their start positions) and of its features.
 */
public class ScenarioDataPanel extends JPanel {

    private int row;

    /**
     * @param aScenario the scenario
     * @param someTrains its trains with their start positions
     * @param someFeatures its features
     */
    public ScenarioDataPanel(Scenario aScenario, Collection<Pair<ScenarioTrain, SegmentPosition>> someTrains,
            Collection<FeatureData> someFeatures) {
        super(new GridBagLayout());

        JLabel name = new JLabel(aScenario.getName());
        name.setFont(name.getFont().deriveFont(Font.BOLD));
        addRow(name);
        if (aScenario.getInitialDate() != null) {
            addRow(new JLabel(t("Starts: {0}", DateTimeUtils.getShortDateLongTimeString(aScenario.getInitialDate()))));
        }
        if (aScenario.getTrackNetworkData() != null) {
            addRow(new JLabel(t("Track Network: {0}", TrackNetworksI18N.getText(aScenario.getTrackNetworkData().getName()))));
        }

        addRow(heading(t("Trains ({0})", someTrains.size())));
        ConfigurableTableModel<Pair<ScenarioTrain, SegmentPosition>> trains =
                withImages(TrainsTable.standardColumns(), TrainsTable.IMAGE_COL);
        trains.setData(NaturalStringComparator.createSortedCopy(someTrains, p -> p.getFirst().getName()));
        addRow(tableWithHeader(trains));

        addRow(heading(t("Features ({0})", someFeatures.size())));
        ConfigurableTableModel<FeatureData> features = withImages(FeatureDataTable.standardColumns(),
                FeatureDataTable.IMAGE_COL);
        features.setData(NaturalStringComparator.createSortedCopy(someFeatures, FeatureData::getName));
        addRow(tableWithHeader(features));

        add(new JPanel(), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.ZERO_INSETS, 0, 0));
    }

    /** A model with the given columns followed by an image column. */
    private static <T> ConfigurableTableModel<T> withImages(List<IColumnConfig<T, ?>> someColumns,
            IColumnConfig<T, ?> anImageColumn) {
        List<IColumnConfig<T, ?>> columns = new ArrayList<>(someColumns);
        columns.add(anImageColumn);
        return new ConfigurableTableModel<>(columns);
    }

    private static JLabel heading(String aText) {
        JLabel label = new JLabel(aText);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    private static JPanel tableWithHeader(ConfigurableTableModel<?> aModel) {
        JTable table = new JTable(aModel);
        aModel.applyColumnStyles(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(table, BorderLayout.CENTER);
        return panel;
    }

    private void addRow(JComponent aComponent) {
        add(aComponent, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
    }
}
