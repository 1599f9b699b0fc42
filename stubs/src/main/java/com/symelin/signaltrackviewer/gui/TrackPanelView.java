// Stand-in for the maker's signal track viewer (TrackPanelView): a plain stand-in for the track map renderer. It draws
// no map: it lists the track network's segments, features, trains and icons in plain Swing and lets the user make
// each pick by hand (a segment, an offset and a direction; a feature; regions typed as numbers).
package com.symelin.signaltrackviewer.gui;

import static com.symelin.signaltrackviewer.i18n.SignalTrackViewerI18N.t;

import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.content.i18n.TrainsI18N;
import com.symelin.content.i18n.UnitConverters;
import com.symelin.foundation.Callback;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.FilteringControl;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.customui.DefaultFeatureUI;
import com.symelin.signaltrackviewer.gui.customui.DefaultTrainUI;
import com.symelin.signaltrackviewer.gui.customui.IFeatureUI;
import com.symelin.signaltrackviewer.gui.customui.ITrainUI;
import com.symelin.signaltrackviewer.gui.model.PolygonSelectionData;
import com.symelin.signaltrackviewer.gui.screenusage.ScreenUsage;
import com.symelin.signaltrackviewer.gui.selection.SelectionEditor;
import com.symelin.signaltrackviewer.model.CarPosition;
import com.symelin.signaltrackviewer.model.TrackAssociationIcon;
import com.symelin.signaltrackviewer.model.TrackMapModel;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Shows a {@link TrackMapModel} and hands the user's picks to a {@link SelectionEditor}. Instead of
 * drawing a map, it lists the segments, features, trains and track icons; menus open with a right
 * click on an entry (or its "Menu..." button):
 * <ul>
 * <li>Track: choose a segment, an offset along it and a direction, then "Pick Position"; the
 * position menu offers the editor's entries for that position.</li>
 * <li>Features: "Pick Feature" (if the feature UI lets it be selected); the menu offers the feature
 * UI's entries and, where allowed, "Set State".</li>
 * <li>Trains and Track Icons: their menus.</li>
 * <li>Regions (for editors taking regions): one region per line, corners as "x y; x y; x y" in
 * metres, then "Apply Regions".</li>
 * </ul>
 */
public class TrackPanelView extends JPanel {

    private static final int DECORATION_SIZE = 16;

    private final TrackMapModel model;
    private final boolean readOnly;
    private final SelectionEditor editor;
    private final IFeatureUI featureUI;
    private final ITrainUI trainUI;

    private final JLabel titleLabel = new JLabel();
    private final JPanel legendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JTabbedPane tabs = new JTabbedPane();
    private final JLabel statusLabel = new JLabel(" ");

    private final FilteringControl segmentFilter = new FilteringControl(text -> refreshSegments());
    private final DefaultListModel<Segment> segmentItems = new DefaultListModel<>();
    private final JList<Segment> segmentList = new JList<>(segmentItems);
    private final SpinnerNumberModel offsetModel = new SpinnerNumberModel(0.0, 0.0, 0.0, 1.0);
    private final JSpinner offsetSpinner = new JSpinner(offsetModel);
    private final JComboBox<String> orientationCombo = new JComboBox<>(
            new String[] { t("Alpha to Beta"), t("Beta to Alpha") });
    private final JButton pickPositionButton = new JButton(t("Pick Position"));
    private final JButton positionMenuButton = new JButton(t("Menu..."));
    private final JButton insertPointButton = new JButton(t("Insert Point into Regions"));

    private final FilteringControl featureFilter = new FilteringControl(text -> refreshFeatures());
    private final DefaultListModel<Feature> featureItems = new DefaultListModel<>();
    private final JList<Feature> featureList = new JList<>(featureItems);
    private final JButton pickFeatureButton = new JButton(t("Pick Feature"));
    private final JButton featureMenuButton = new JButton(t("Menu..."));
    private final JLabel featureDetails = new JLabel(" ");

    private final DefaultListModel<Train> trainItems = new DefaultListModel<>();
    private final JList<Train> trainList = new JList<>(trainItems);
    private final JButton trainMenuButton = new JButton(t("Menu..."));

    @SuppressWarnings("rawtypes")
    private final DefaultListModel<TrackAssociationIcon> iconItems = new DefaultListModel<>();
    @SuppressWarnings("rawtypes")
    private final JList<TrackAssociationIcon> iconList = new JList<>(iconItems);
    private final JButton iconMenuButton = new JButton(t("Menu..."));

    private final JTextArea regionsText = new JTextArea(8, 40);
    private final JButton applyRegionsButton = new JButton(t("Apply Regions"));

    /** Follows the model while the view is shown. */
    private final IModelListener modelListener = (m, whatChanged) -> onEdt(() -> modelChanged(whatChanged));

    /** Follows the editor's selection while the view is shown. */
    private final Object editorListener = new Object() {
        @Callback
        public void changed(SelectionEditor anEditor) {
            onEdt(TrackPanelView.this::showSelection);
        }
    };

    /**
     * @param aModel what to show
     * @param isReadOnly true to offer no picks and no state changes, only browsing and menus
     * @param anEditor takes the user's picks (null for none)
     * @param aFeatureUI decides how features are presented (null for the default)
     */
    public TrackPanelView(TrackMapModel aModel, boolean isReadOnly, SelectionEditor anEditor, IFeatureUI aFeatureUI) {
        this(aModel, isReadOnly, anEditor, aFeatureUI, null);
    }

    /**
     * @param aModel what to show
     * @param isReadOnly true to offer no picks and no state changes, only browsing and menus
     * @param anEditor takes the user's picks (null for none)
     * @param aFeatureUI decides how features are presented (null for the default)
     * @param aTrainUI decides what is offered for trains (null for the default)
     */
    public TrackPanelView(TrackMapModel aModel, boolean isReadOnly, SelectionEditor anEditor, IFeatureUI aFeatureUI,
            ITrainUI aTrainUI) {
        super(new BorderLayout());
        model = aModel;
        readOnly = isReadOnly;
        editor = anEditor;
        featureUI = aFeatureUI == null ? new DefaultFeatureUI() : aFeatureUI;
        trainUI = aTrainUI == null ? new DefaultTrainUI() : aTrainUI;

        JPanel header = new JPanel(new BorderLayout());
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(legendPanel, BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
        add(statusLabel, BorderLayout.SOUTH);

        tabs.addTab(t("Track"), createTrackTab());
        tabs.addTab(t("Features"), createFeaturesTab());
        tabs.addTab(t("Trains"), createListTab(trainList, trainMenuButton));
        tabs.addTab(t("Track Icons"), createListTab(iconList, iconMenuButton));
        if (picks(SelectionEditor::picksPolygons)) {
            tabs.addTab(t("Regions"), createRegionsTab());
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
        } else if (picks(SelectionEditor::picksFeatures) && !picks(SelectionEditor::picksPositions)) {
            tabs.setSelectedIndex(1);
        }
        configureLists();
        refreshAll();
        showEditorSelection();
    }

    /**
     * Shows another track network (through the model).
     *
     * @param aData the track network data
     */
    public void setTrackNetworkData(TrackNetworkData aData) {
        model.setTrackNetworkData(aData);
        onEdt(this::refreshAll);
    }

    /**
     * Asks the feature UI again for decorations and the legend.
     */
    public void updateFeatureUI() {
        onEdt(() -> {
            refreshLegend();
            featureList.repaint();
            updateButtons();
        });
    }

    @Override
    public void addNotify() {
        super.addNotify();
        model.addModelListener(modelListener, false);
        if (editor != null) {
            editor.subscribe(editorListener);
        }
        refreshAll();
    }

    @Override
    public void removeNotify() {
        model.removeModelListener(modelListener);
        if (editor != null) {
            editor.unsubscribe(editorListener);
        }
        super.removeNotify();
    }

    /** @return whether the user may make picks of a kind for the editor */
    private boolean picks(Predicate<SelectionEditor> aKind) {
        return !readOnly && editor != null && aKind.test(editor);
    }

    // ---- layout

    private JPanel createTrackTab() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(segmentFilter, new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new JScrollPane(segmentList), new GridBagConstraints(0, 1, 4, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        JLabel offsetLabel = new JLabel(t("Offset ({0}):", UnitConverters.OFFSET_CONV.getLabel()));
        offsetLabel.setLabelFor(offsetSpinner);
        panel.add(offsetLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(offsetSpinner, new GridBagConstraints(1, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        JLabel directionLabel = new JLabel(t("Direction:"));
        panel.add(directionLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(orientationCombo, new GridBagConstraints(3, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        boolean orientation = picks(SelectionEditor::picksOrientation);
        directionLabel.setVisible(orientation);
        orientationCombo.setVisible(orientation);
        pickPositionButton.setVisible(picks(SelectionEditor::picksPositions));
        insertPointButton.setVisible(picks(SelectionEditor::picksPolygons));
        panel.add(Layout.createRowPanel(pickPositionButton, positionMenuButton, insertPointButton),
                new GridBagConstraints(0, 3, 4, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        Layout.DEFAULT_INSETS, 0, 0));
        pickPositionButton.addActionListener(e -> pickPosition());
        positionMenuButton.addActionListener(e -> showPositionMenu(positionMenuButton, 0, positionMenuButton.getHeight()));
        insertPointButton.addActionListener(e -> insertPoint());
        return panel;
    }

    private JPanel createFeaturesTab() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(featureFilter, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new JScrollPane(featureList), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(featureDetails, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
        pickFeatureButton.setVisible(picks(SelectionEditor::picksFeatures));
        panel.add(Layout.createRowPanel(pickFeatureButton, featureMenuButton), new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        pickFeatureButton.addActionListener(e -> pickFeature());
        featureMenuButton.addActionListener(e -> showFeatureMenu(featureMenuButton, 0, featureMenuButton.getHeight()));
        return panel;
    }

    private static JPanel createListTab(JList<?> aList, JButton aMenuButton) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JScrollPane(aList), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(aMenuButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        return panel;
    }

    private JPanel createRegionsTab() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(t("One region per line, its corners as \"x y; x y; x y\" in metres (x east, y north):")),
                new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        Layout.DEFAULT_INSETS, 0, 0));
        panel.add(new JScrollPane(regionsText), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
        panel.add(applyRegionsButton, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
        applyRegionsButton.addActionListener(e -> applyRegions());
        return panel;
    }

    private void configureLists() {
        segmentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        segmentList.setCellRenderer(textRenderer(o -> segmentText((Segment) o)));
        segmentList.addListSelectionListener(e -> segmentChosen());
        addMenuAndDoubleClick(segmentList, this::showPositionMenu, this::pickPosition);

        featureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        featureList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Feature feature = (Feature) value;
                super.getListCellRendererComponent(list, featureText(feature), index, isSelected, cellHasFocus);
                setIcon(decorationIcon(feature));
                return this;
            }
        });
        featureList.addListSelectionListener(e -> featureChosen());
        addMenuAndDoubleClick(featureList, this::showFeatureMenu, this::pickFeature);

        trainList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        trainList.setCellRenderer(textRenderer(o -> trainText((Train) o)));
        trainList.addListSelectionListener(e -> updateButtons());
        addMenuAndDoubleClick(trainList, this::showTrainMenu, null);

        iconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        iconList.setCellRenderer(textRenderer(o -> iconText((TrackAssociationIcon<?>) o)));
        iconList.addListSelectionListener(e -> updateButtons());
        addMenuAndDoubleClick(iconList, this::showIconMenu, null);

        trainMenuButton.addActionListener(e -> showTrainMenu(trainMenuButton, 0, trainMenuButton.getHeight()));
        iconMenuButton.addActionListener(e -> showIconMenu(iconMenuButton, 0, iconMenuButton.getHeight()));
    }

    /** Opens a menu for the entry under a right click; a double click runs the pick (if any). */
    private static void addMenuAndDoubleClick(JList<?> aList, MenuOpener anOpener, Runnable aDoubleClick) {
        aList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (aDoubleClick != null && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    aDoubleClick.run();
                }
            }

            private void popup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    int index = aList.locationToIndex(e.getPoint());
                    if (index >= 0) {
                        aList.setSelectedIndex(index);
                        anOpener.open(aList, e.getX(), e.getY());
                    }
                }
            }
        });
    }

    /** Opens a popup menu over a component. */
    @FunctionalInterface
    private interface MenuOpener {
        void open(JComponent anInvoker, int x, int y);
    }

    private static DefaultListCellRenderer textRenderer(Function<Object, String> aText) {
        return new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, aText.apply(value), index, isSelected, cellHasFocus);
            }
        };
    }

    // ---- contents

    private void modelChanged(Enum<?> whatChanged) {
        if (whatChanged == TrackMapModel.Change.TRAINS_CHANGED) {
            refreshTrains();
        } else if (whatChanged == TrackMapModel.Change.ICONS_CHANGED) {
            refreshIcons();
        } else if (whatChanged == TrackMapModel.Change.FEATURE_STATES_CHANGED) {
            featureList.repaint();
            featureChosen();
        } else {
            refreshAll();
        }
    }

    private void refreshAll() {
        TrackNetwork track = model.getTrackNetwork();
        titleLabel.setText(track == null ? t("No track network")
                : t("Track network: {0}", TrackNetworksI18N.getText(track.getName())));
        refreshLegend();
        refreshSegments();
        refreshFeatures();
        refreshTrains();
        refreshIcons();
        showSelection();
    }

    private void refreshLegend() {
        legendPanel.removeAll();
        for (Pair<BufferedImage, String> entry : featureUI.decorationLegend()) {
            legendPanel.add(new JLabel(entry.getSecond(), new ImageIcon(scaled(entry.getFirst())), JLabel.LEADING));
        }
        legendPanel.setVisible(legendPanel.getComponentCount() > 0);
        legendPanel.revalidate();
        legendPanel.repaint();
    }

    private void refreshSegments() {
        Segment chosen = segmentList.getSelectedValue();
        segmentItems.clear();
        TrackNetwork track = model.getTrackNetwork();
        if (track != null) {
            for (Segment segment : sortedByText(track.getSegments(), TrackPanelView::segmentText)) {
                if (segmentFilter.matches(segmentText(segment))) {
                    segmentItems.addElement(segment);
                }
            }
        }
        segmentFilter.updateForResult(segmentItems.isEmpty() ? FilteringControl.FilterResult.NO_ITEMS_MATCH
                : FilteringControl.FilterResult.SOME_ITEMS_MATCH);
        if (chosen != null) {
            selectById(segmentList, segmentItems, chosen.getID(), Segment::getID);
        }
        segmentChosen();
    }

    private void refreshFeatures() {
        Feature chosen = featureList.getSelectedValue();
        featureItems.clear();
        TrackNetwork track = model.getTrackNetwork();
        if (track != null) {
            for (Feature feature : sortedByText(track.getFeatures(), Feature::getName)) {
                if (featureFilter.matches(featureText(feature))) {
                    featureItems.addElement(feature);
                }
            }
        }
        featureFilter.updateForResult(featureItems.isEmpty() ? FilteringControl.FilterResult.NO_ITEMS_MATCH
                : FilteringControl.FilterResult.SOME_ITEMS_MATCH);
        if (chosen != null) {
            selectById(featureList, featureItems, chosen.getID(), Feature::getID);
        }
        featureChosen();
    }

    private void refreshTrains() {
        trainItems.clear();
        for (Train train : sortedByText(model.getTrains(), Train::getName)) {
            trainItems.addElement(train);
        }
        updateButtons();
    }

    @SuppressWarnings("rawtypes")
    private void refreshIcons() {
        iconItems.clear();
        for (TrackAssociationIcon icon : model.getTrackAssociationIcons()) {
            iconItems.addElement(icon);
        }
        updateButtons();
    }

    private static <T> List<T> sortedByText(Collection<T> someItems, Function<T, String> aText) {
        List<T> sorted = new ArrayList<>(someItems);
        sorted.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(aText.apply(a)),
                String.valueOf(aText.apply(b))));
        return sorted;
    }

    private static <T> void selectById(JList<T> aList, DefaultListModel<T> someItems, int anId,
            Function<T, Integer> anIdOf) {
        for (int i = 0; i < someItems.size(); i++) {
            if (anIdOf.apply(someItems.get(i)) == anId) {
                aList.setSelectedIndex(i);
                aList.ensureIndexIsVisible(i);
                return;
            }
        }
    }

    private void segmentChosen() {
        Segment segment = segmentList.getSelectedValue();
        double max = segment == null ? 0.0 : UnitConverters.OFFSET_CONV.convertTo(segment.getLength());
        offsetModel.setMaximum(max);
        if (((Number) offsetModel.getValue()).doubleValue() > max) {
            offsetModel.setValue(max);
        }
        updateButtons();
    }

    private void featureChosen() {
        Feature feature = featureList.getSelectedValue();
        if (feature == null) {
            featureDetails.setText(" ");
        } else {
            List<String> positions = new ArrayList<>();
            for (SegmentPosition p : feature.getPositions()) {
                positions.add(positionText(p));
            }
            featureDetails.setText(positions.isEmpty() ? t("Not placed on the track")
                    : t("On: {0}", String.join("; ", positions)));
        }
        updateButtons();
    }

    private void updateButtons() {
        Segment segment = segmentList.getSelectedValue();
        Feature feature = featureList.getSelectedValue();
        pickPositionButton.setEnabled(segment != null);
        positionMenuButton.setEnabled(segment != null);
        insertPointButton.setEnabled(segment != null);
        pickFeatureButton.setEnabled(feature != null && featureUI.selectable(feature));
        featureMenuButton.setEnabled(feature != null);
        trainMenuButton.setEnabled(trainList.getSelectedValue() != null);
        iconMenuButton.setEnabled(iconList.getSelectedValue() != null);
    }

    // ---- picks

    /** @return the position chosen on the Track tab, or null if no segment is chosen */
    private SegmentPosition chosenPosition() {
        Segment segment = segmentList.getSelectedValue();
        if (segment == null) {
            return null;
        }
        double offset = UnitConverters.OFFSET_CONV.convertFrom(((Number) offsetModel.getValue()).doubleValue());
        offset = Math.max(0, Math.min(segment.getLength(), offset));
        return new SegmentPosition(segment, offset,
                SegmentPosition.Orientation.alphaToBeta(orientationCombo.getSelectedIndex() != 1));
    }

    private void pickPosition() {
        SegmentPosition position = chosenPosition();
        if (position != null && picks(SelectionEditor::picksPositions)) {
            editor.positionPicked(position);
        }
    }

    private void pickFeature() {
        Feature feature = featureList.getSelectedValue();
        if (feature != null && picks(SelectionEditor::picksFeatures) && featureUI.selectable(feature)) {
            editor.featurePicked(feature);
        }
    }

    private void insertPoint() {
        SegmentPosition position = chosenPosition();
        if (position == null) {
            return;
        }
        Point2D point = position.getSegment().getPoint(position.getOffset());
        String text = regionsText.getText();
        String corner = String.format(Locale.ROOT, "%.1f %.1f", point.getX(), point.getY());
        boolean newLine = text.isEmpty() || text.endsWith("\n");
        regionsText.append(newLine ? corner : "; " + corner);
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
    }

    private void applyRegions() {
        List<Polygon> polygons = new ArrayList<>();
        String[] lines = regionsText.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            PolygonSelectionData polygon = new PolygonSelectionData();
            for (String corner : line.split(";")) {
                String[] numbers = corner.trim().split("[\\s,]+");
                if (numbers.length != 2) {
                    showProblem(t("Line {0}: write each corner as two numbers \"x y\".", i + 1));
                    return;
                }
                try {
                    polygon.addPoint(new Point2D.Double(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1])));
                } catch (NumberFormatException e) {
                    showProblem(t("Line {0}: \"{1}\" is not a pair of numbers.", i + 1, corner.trim()));
                    return;
                }
            }
            if (polygon.getPolygon() == null) {
                showProblem(t("Line {0}: a region needs at least three corners.", i + 1));
                return;
            }
            polygons.add(polygon.getPolygon());
        }
        if (picks(SelectionEditor::picksPolygons)) {
            editor.polygonsEntered(polygons);
        }
    }

    /** Shows the editor's current selection in the lists and fields. */
    private void showEditorSelection() {
        if (editor == null) {
            return;
        }
        Object selection = editor.getSelection();
        if (selection instanceof SegmentPosition) {
            SegmentPosition position = (SegmentPosition) selection;
            selectById(segmentList, segmentItems, position.getSegment().getID(), Segment::getID);
            segmentChosen();
            double max = ((Number) offsetModel.getMaximum()).doubleValue();
            offsetModel.setValue(Math.min(max, UnitConverters.OFFSET_CONV.convertTo(position.getOffset())));
            orientationCombo.setSelectedIndex(position.getOrientation() == SegmentPosition.Orientation.BETA_TO_ALPHA ? 1 : 0);
        } else if (selection instanceof Feature) {
            selectById(featureList, featureItems, ((Feature) selection).getID(), Feature::getID);
        } else if (selection instanceof Collection) {
            StringBuilder text = new StringBuilder();
            for (Object o : (Collection<?>) selection) {
                if (o instanceof Polygon) {
                    Polygon polygon = (Polygon) o;
                    List<String> corners = new ArrayList<>();
                    for (int i = 0; i < polygon.npoints; i++) {
                        corners.add(polygon.xpoints[i] + " " + polygon.ypoints[i]);
                    }
                    text.append(String.join("; ", corners)).append('\n');
                }
            }
            regionsText.setText(text.toString());
        }
    }

    private void showSelection() {
        statusLabel.setForeground(Color.BLACK);
        if (editor == null || readOnly) {
            statusLabel.setText(" ");
            return;
        }
        Object selection = editor.getSelection();
        String text;
        if (selection == null) {
            text = t("Nothing picked");
        } else if (selection instanceof SegmentPosition) {
            text = positionText((SegmentPosition) selection);
        } else if (selection instanceof Feature) {
            text = featureText((Feature) selection);
        } else if (selection instanceof Collection) {
            text = t("{0} region(s)", ((Collection<?>) selection).size());
        } else {
            text = String.valueOf(selection);
        }
        statusLabel.setText(t("Picked: {0}", text));
    }

    private void showProblem(String aProblem) {
        statusLabel.setForeground(Color.RED.darker());
        statusLabel.setText(aProblem);
    }

    // ---- menus

    private void showPositionMenu(JComponent anInvoker, int x, int y) {
        SegmentPosition position = chosenPosition();
        if (position == null) {
            return;
        }
        List<JComponent> contents = new ArrayList<>();
        if (!readOnly && editor != null) {
            contents.addAll(editor.getPositionMenuContents(position));
        }
        showMenu(anInvoker, x, y, contents);
    }

    private void showFeatureMenu(JComponent anInvoker, int x, int y) {
        Feature feature = featureList.getSelectedValue();
        if (feature == null) {
            return;
        }
        List<JComponent> contents = new ArrayList<>(featureUI.getPopupMenuContents(menuEvent(anInvoker, x, y), feature));
        if (!readOnly && featureUI.allowStateChangeRequests(feature) && feature.getType().isMultipleState()) {
            JMenu states = new JMenu(t("Set State"));
            for (FeatureTypeStateData state : feature.getType().getStates()) {
                JMenuItem item = new JMenuItem(FeatureTypesI18N.getText(state.getName()));
                item.addActionListener(e -> model.requestFeatureState(feature, state));
                states.add(item);
            }
            contents.add(states);
        }
        showMenu(anInvoker, x, y, contents);
    }

    private void showTrainMenu(JComponent anInvoker, int x, int y) {
        Train train = trainList.getSelectedValue();
        if (train != null) {
            showMenu(anInvoker, x, y, trainUI.getPopupMenuContents(menuEvent(anInvoker, x, y), train));
        }
    }

    private void showIconMenu(JComponent anInvoker, int x, int y) {
        TrackAssociationIcon<?> icon = iconList.getSelectedValue();
        if (icon == null) {
            return;
        }
        JPopupMenu menu = icon.toScreenUsage().createPopupMenu();
        if (menu == null) {
            showMenu(anInvoker, x, y, new ArrayList<>());
        } else {
            menu.show(anInvoker, x, y);
        }
    }

    private static void showMenu(JComponent anInvoker, int x, int y, List<JComponent> someContents) {
        JPopupMenu menu = new JPopupMenu();
        if (someContents == null || someContents.isEmpty()) {
            JMenuItem none = new JMenuItem(t("No actions available here"));
            none.setEnabled(false);
            menu.add(none);
        } else {
            someContents.forEach(menu::add);
        }
        menu.show(anInvoker, x, y);
    }

    private static MouseEvent menuEvent(JComponent aSource, int x, int y) {
        return new MouseEvent(aSource, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, true);
    }

    // ---- texts and images

    private static String segmentText(Segment aSegment) {
        return t("{0} (id {1}), {2}{3} long", TrackNetworksI18N.getText(aSegment.getName()), aSegment.getID(),
                UnitConverters.OFFSET_CONV.convertToFormatted(aSegment.getLength()), UnitConverters.OFFSET_CONV.getLabel());
    }

    private static String positionText(SegmentPosition aPosition) {
        String direction;
        switch (aPosition.getOrientation()) {
            case ALPHA_TO_BETA:
                direction = t("alpha to beta");
                break;
            case BETA_TO_ALPHA:
                direction = t("beta to alpha");
                break;
            case BOTH:
                direction = t("both directions");
                break;
            default:
                direction = t("no direction");
                break;
        }
        return t("{0} at {1}{2}, {3}", TrackNetworksI18N.getText(aPosition.getSegment().getName()),
                UnitConverters.OFFSET_CONV.convertToFormatted(aPosition.getOffset()),
                UnitConverters.OFFSET_CONV.getLabel(), direction);
    }

    private static String featureText(Feature aFeature) {
        FeatureTypeStateData state = aFeature.getCurrentState();
        FeatureTypeStateData userState = aFeature.getCurrentUserState();
        String stateText = state == null ? t("no state") : FeatureTypesI18N.getText(state.getName());
        if (userState != null) {
            stateText = t("{0}, user state {1}", stateText, FeatureTypesI18N.getText(userState.getName()));
        }
        return t("{0} - {1} - {2}", aFeature.getName(), FeatureTypesI18N.getText(aFeature.getType().getName()),
                stateText);
    }

    private static String trainText(Train aTrain) {
        String kind = aTrain.isSimulated() ? t("simulated") : t("automatic");
        CarPosition front = aTrain.getFrontPosition();
        String where = front == null ? t("not on the track") : t("front on {0}", positionText(front.toSegmentPosition()));
        return t("{0} ({1}, {2}) - {3}", aTrain.getName(), TrainsI18N.getText(aTrain.getTypeName()), kind, where);
    }

    private static String iconText(TrackAssociationIcon<?> anIcon) {
        ScreenUsage<?> usage = anIcon.toScreenUsage();
        return t("{0} - {1}", usage.getDescription(), positionText(anIcon.getPosition()));
    }

    /** The feature UI's decorations of a feature side by side, or null if there are none. */
    private ImageIcon decorationIcon(Feature aFeature) {
        List<BufferedImage> images = featureUI.decorate(aFeature);
        if (images == null || images.isEmpty()) {
            return null;
        }
        BufferedImage strip = new BufferedImage(images.size() * (DECORATION_SIZE + 2), DECORATION_SIZE,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = strip.createGraphics();
        try {
            int x = 0;
            for (BufferedImage image : images) {
                g.drawImage(image, x, 0, DECORATION_SIZE, DECORATION_SIZE, null);
                x += DECORATION_SIZE + 2;
            }
        } finally {
            g.dispose();
        }
        return new ImageIcon(strip);
    }

    private static BufferedImage scaled(BufferedImage anImage) {
        BufferedImage image = new BufferedImage(DECORATION_SIZE, DECORATION_SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.drawImage(anImage, 0, 0, DECORATION_SIZE, DECORATION_SIZE, null);
        } finally {
            g.dispose();
        }
        return image;
    }

    private static void onEdt(Runnable aTask) {
        if (SwingUtilities.isEventDispatchThread()) {
            aTask.run();
        } else {
            SwingUtilities.invokeLater(aTask);
        }
    }
}
