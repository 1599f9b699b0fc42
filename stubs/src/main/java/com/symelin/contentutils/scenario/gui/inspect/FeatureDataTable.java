// Stand-in for the maker's com.symelin.contentutils library (FeatureDataTable): table columns and images of features.
package com.symelin.contentutils.scenario.gui.inspect;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.content.i18n.UnitConverters;
import com.symelin.gui.components.table.ConfigurableTableModel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.components.table.ImageIconColumnConfig;
import com.symelin.gui.components.table.TextColumnConfig;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureGeometryData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackSegmentFeatureAssociationData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Table columns describing features ({@link FeatureData}) and the images of feature types and
 * states. The maker's feature pictures are not available: the stand-in draws a placeholder per
 * type and state (a disc coloured by the type, with a ring shaded by the state).
 */
public final class FeatureDataTable {

    /** Size of the feature images, in pixels. */
    private static final int IMAGE_SIZE = 24;

    /** Images drawn so far, by type and state id. */
    private static final Map<Long, Image> IMAGES = new ConcurrentHashMap<>();

    /** Column showing the image of the feature's type in its initial state. */
    public static final IColumnConfig<FeatureData, ImageIcon> IMAGE_COL = new ImageIconColumnConfig<FeatureData>() {
        @Override
        public String getColumnName() {
            return t("Image");
        }

        @Override
        public int getPreferredWidth() {
            return IMAGE_SIZE + 16;
        }

        @Override
        public int getMinHeight() {
            return IMAGE_SIZE + 2;
        }

        @Override
        public ImageIcon cellValue(FeatureData row) {
            if (row.getTypeData() == null) {
                return null;
            }
            FeatureTypeStateData state = initialState(row);
            return new ImageIcon(state == null ? getImage(row.getTypeData().getId())
                    : getImage(row.getTypeData().getId(), state.getID()));
        }
    };

    /** Column with the feature's name. */
    private static final IColumnConfig<FeatureData, String> NAME_COL =
            TextColumnConfig.of(t("Name"), 150, FeatureData::getName);

    /** Column with the feature's type. */
    private static final IColumnConfig<FeatureData, String> TYPE_COL =
            TextColumnConfig.of(t("Type"), 150, f -> FeatureTypesI18N.getText(f.getType()));

    /** Column with where the feature is. */
    private static final IColumnConfig<FeatureData, String> POSITION_COL =
            TextColumnConfig.of(t("Position"), 400, FeatureDataTable::formatPosition);

    /** Column with the feature's initial state. */
    private static final IColumnConfig<FeatureData, String> STATE_COL =
            TextColumnConfig.of(t("Initial State"), 150, f -> {
                FeatureTypeStateData state = initialState(f);
                return state == null ? "" : FeatureTypesI18N.getText(state.getName());
            });

    private FeatureDataTable() {
    }

    /**
     * @return a table model with the standard feature columns: name, type, position, initial state
     */
    public static ConfigurableTableModel<FeatureData> createStandardTableModel() {
        return new ConfigurableTableModel<>(standardColumns());
    }

    /**
     * @return the standard feature columns: name, type, position, initial state
     */
    static List<IColumnConfig<FeatureData, ?>> standardColumns() {
        return new ArrayList<>(List.of(NAME_COL, TYPE_COL, POSITION_COL, STATE_COL));
    }

    /**
     * @param aFeatureTypeId the id of a feature type
     * @return the image of the feature type (in no particular state)
     */
    public static Image getImage(int aFeatureTypeId) {
        return getImage(aFeatureTypeId, 0);
    }

    /**
     * @param aFeatureTypeId the id of a feature type
     * @param aStateId the id of one of its states (0 for none)
     * @return the image of the feature type in that state
     */
    public static Image getImage(int aFeatureTypeId, int aStateId) {
        long key = ((long) aFeatureTypeId << 32) | (aStateId & 0xffffffffL);
        return IMAGES.computeIfAbsent(key, k -> drawImage(aFeatureTypeId, aStateId));
    }

    private static FeatureTypeStateData initialState(FeatureData aFeature) {
        FeatureTypeStateData state = aFeature.getInitialState();
        if (state == null && aFeature.getTypeData() != null) {
            state = aFeature.getTypeData().getDefaultState();
        }
        return state;
    }

    private static String formatPosition(FeatureData aFeature) {
        List<String> places = new ArrayList<>();
        for (TrackSegmentFeatureAssociationData p : aFeature.getPlacementData()) {
            String segment = p.getSegment() == null ? String.valueOf(p.getSegmentID())
                    : TrackNetworksI18N.getText(p.getSegment().getName());
            places.add(t("{0} at {1}{2}", segment, UnitConverters.OFFSET_CONV.convertToFormatted(p.getOffset()),
                    UnitConverters.OFFSET_CONV.getLabel()));
        }
        if (!places.isEmpty()) {
            return String.join("; ", places);
        }
        FeatureGeometryData geometry = aFeature.getFeatureGeometryData();
        if (geometry != null && !geometry.getPolygons().isEmpty()) {
            return t("{0} region(s)", geometry.getPolygons().size());
        }
        return t("x {0}, y {1}", UnitConverters.OFFSET_CONV.convertToFormatted(aFeature.getX()),
                UnitConverters.OFFSET_CONV.convertToFormatted(aFeature.getY()));
    }

    /** Draws the placeholder: a disc with a hue from the type, a ring with a brightness from the state. */
    private static Image drawImage(int aFeatureTypeId, int aStateId) {
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            float hue = (aFeatureTypeId * 0.618034f) % 1f;
            g.setColor(Color.getHSBColor(hue, 0.6f, 0.9f));
            g.fillOval(2, 2, IMAGE_SIZE - 4, IMAGE_SIZE - 4);
            if (aStateId != 0) {
                float brightness = 0.25f + ((aStateId * 0.381966f) % 1f) * 0.75f;
                g.setColor(Color.getHSBColor(hue, 0.9f, brightness));
                g.setStroke(new BasicStroke(3f));
                g.drawOval(3, 3, IMAGE_SIZE - 6, IMAGE_SIZE - 6);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
