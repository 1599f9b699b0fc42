// Stand-in for the maker's com.symelin.contentutils library (TrainsTable): table columns describing scenario trains.
package com.symelin.contentutils.scenario.gui.inspect;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.content.i18n.UnitConverters;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.ImageIconColumnConfig;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Table columns describing the trains of a scenario, each with its start position. The maker's
 * train pictures are not available: the image column draws one block per car (blue for simulated,
 * grey for automatic trains).
 */
public final class TrainsTable {

    private static final int CAR_WIDTH = 10;
    private static final int IMAGE_HEIGHT = 12;
    private static final int MAX_CARS_DRAWN = 20;

    /** Column with a drawing of the train's cars. */
    public static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, ImageIcon> IMAGE_COL =
            new ImageIconColumnConfig<Pair<ScenarioTrain, SegmentPosition>>() {
                @Override
                public String getColumnName() {
                    return t("Image");
                }

                @Override
                public int getPreferredWidth() {
                    return 120;
                }

                @Override
                public int getMinHeight() {
                    return IMAGE_HEIGHT + 4;
                }

                @Override
                public ImageIcon cellValue(Pair<ScenarioTrain, SegmentPosition> row) {
                    return new ImageIcon(drawTrain(row.getFirst()));
                }
            };

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> KIND_COL =
            TextColumnConfig.of(t("Type"), 80, r -> r.getFirst().isSimulated() ? t("Simulator") : t("Automatic"));

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> NAME_COL =
            TextColumnConfig.of(t("Train Name"), 150, r -> r.getFirst().getName());

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> TRIP_COL =
            TextColumnConfig.of(t("Trip Number"), 80, r -> r.getFirst().getTripNumber());

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> CONSIST_COL =
            TextColumnConfig.of(t("Train Type"), 150, r -> TrainsI18N.getText(r.getFirst().getConsist().getName()));

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> SEGMENT_COL =
            TextColumnConfig.of(t("Start Segment"), 150, r -> TrackNetworksI18N.getText(r.getSecond().getSegment().getName()));

    private static final IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, String> POSITION_COL =
            TextColumnConfig.of(t("Initial Position"), 120, r -> formatPosition(r.getSecond()));

    private TrainsTable() {
    }

    /**
     * @return a table model with the standard train columns: type (simulator or automatic), train
     *         name, trip number, train type, start segment, initial position
     */
    public static ConfigurableTableModel<Pair<ScenarioTrain, SegmentPosition>> createStandardTableModel() {
        return new ConfigurableTableModel<>(standardColumns());
    }

    /**
     * @return the standard train columns (see {@link #createStandardTableModel()})
     */
    static List<IColumnConfig<Pair<ScenarioTrain, SegmentPosition>, ?>> standardColumns() {
        return new ArrayList<>(List.of(KIND_COL, NAME_COL, TRIP_COL, CONSIST_COL, SEGMENT_COL, POSITION_COL));
    }

    private static String formatPosition(SegmentPosition aPosition) {
        return t(aPosition.getOrientation().isAlphaValid() ? "{0}{1} A-B" : "{0}{1} B-A",
                UnitConverters.OFFSET_CONV.convertToFormatted(aPosition.getOffset()),
                UnitConverters.OFFSET_CONV.getLabel());
    }

    private static BufferedImage drawTrain(ScenarioTrain aTrain) {
        int cars = Math.max(1, Math.min(MAX_CARS_DRAWN, aTrain.getConsist().getCarCount()));
        BufferedImage image = new BufferedImage(cars * (CAR_WIDTH + 2), IMAGE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            Color body = aTrain.isSimulated() ? new Color(60, 110, 200) : new Color(130, 130, 130);
            for (int i = 0; i < cars; i++) {
                int x = i * (CAR_WIDTH + 2);
                g.setColor(body);
                g.fillRect(x, 1, CAR_WIDTH, IMAGE_HEIGHT - 4);
                g.setColor(Color.DARK_GRAY);
                g.fillOval(x + 1, IMAGE_HEIGHT - 4, 3, 3);
                g.fillOval(x + CAR_WIDTH - 4, IMAGE_HEIGHT - 4, 3, 3);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
