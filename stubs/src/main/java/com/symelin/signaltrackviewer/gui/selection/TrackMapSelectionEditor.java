// Stand-in for the maker's signal track viewer (TrackMapSelectionEditor): a plain stand-in for picks on the track itself.
package com.symelin.signaltrackviewer.gui.selection;

import static com.symelin.signaltrackviewer.i18n.SignalTrackViewerI18N.t;

import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.layout.Layout;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.Segment;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Picks on the track itself. A picked position becomes the selection; the menu opened at a track
 * position offers the entries given by the owner for that position and, once a start position is
 * picked, "Set Route" from the start to there: the route (the segments from the start, the way it
 * faces, to the position) is found on the track, the user chooses by hand the states of the
 * multi-state features along it, and the changed states are passed to the route consumer.
 */
public class TrackMapSelectionEditor extends SelectionEditor {

    /**
     * A route on the track and the feature states the user chose along it.
     */
    public static final class Route {

        private final List<Segment> segments;
        private final List<Pair<Feature, FeatureTypeStateData>> connectiveFeatures;

        /**
         * @param someSegments the segments of the route, from start to end
         * @param someConnectiveFeatures the features along the route with their chosen states
         */
        public Route(List<Segment> someSegments, List<Pair<Feature, FeatureTypeStateData>> someConnectiveFeatures) {
            segments = Collections.unmodifiableList(new ArrayList<>(someSegments));
            connectiveFeatures = Collections.unmodifiableList(new ArrayList<>(someConnectiveFeatures));
        }

        /** @return the segments of the route, from start to end */
        public List<Segment> getSegments() {
            return segments;
        }

        /** @return the features along the route with the states chosen for them */
        public List<Pair<Feature, FeatureTypeStateData>> getConnectiveFeatures() {
            return connectiveFeatures;
        }
    }

    /** A segment entered in one direction, while searching a route. */
    private record Step(Segment segment, boolean towardsBeta) {
    }

    private final Consumer<Route> routeConsumer;
    private final Function<SegmentPosition, List<JComponent>> positionMenu;

    /**
     * @param aRouteConsumer receives the routes the user sets
     * @param aPositionMenu gives the menu entries for a track position
     */
    public TrackMapSelectionEditor(Consumer<Route> aRouteConsumer, Function<SegmentPosition, List<JComponent>> aPositionMenu) {
        routeConsumer = Objects.requireNonNull(aRouteConsumer);
        positionMenu = Objects.requireNonNull(aPositionMenu);
    }

    @Override
    public boolean picksPositions() {
        return true;
    }

    @Override
    public boolean picksOrientation() {
        return true;
    }

    @Override
    public void positionPicked(SegmentPosition aPosition) {
        setSelection(aPosition);
    }

    @Override
    public List<JComponent> getPositionMenuContents(SegmentPosition aPosition) {
        List<JComponent> contents = new ArrayList<>(positionMenu.apply(aPosition));
        if (getSelection() instanceof SegmentPosition) {
            SegmentPosition start = (SegmentPosition) getSelection();
            List<Segment> path = findPath(start, aPosition);
            if (!path.isEmpty()) {
                if (!contents.isEmpty()) {
                    contents.add(new JSeparator());
                }
                JMenuItem setRoute = new JMenuItem(t("Set Route from {0} to Here...",
                        TrackNetworksI18N.getText(start.getSegment().getName())));
                setRoute.addActionListener(e -> chooseRouteStates(setRoute, path));
                contents.add(setRoute);
            }
        }
        return contents;
    }

    /**
     * Lets the user choose the states of the multi-state features on the route, and passes the
     * changed ones on.
     */
    private void chooseRouteStates(Component anOrigin, List<Segment> aPath) {
        Set<Segment> onRoute = new LinkedHashSet<>(aPath);
        Map<Feature, JComboBox<FeatureTypeStateData>> choices = new LinkedHashMap<>();
        for (Feature feature : aPath.get(0).getTrack().getFeatures()) {
            if (feature.getType().isMultipleState()
                    && feature.getPositions().stream().anyMatch(p -> onRoute.contains(p.getSegment()))) {
                JComboBox<FeatureTypeStateData> combo = new JComboBox<>(
                        feature.getType().getStates().toArray(new FeatureTypeStateData[0]));
                combo.setRenderer(new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                            boolean isSelected, boolean cellHasFocus) {
                        Object text = value instanceof FeatureTypeStateData
                                ? FeatureTypesI18N.getText(((FeatureTypeStateData) value).getName()) : value;
                        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
                    }
                });
                combo.setSelectedItem(feature.getCurrentState());
                choices.put(feature, combo);
            }
        }
        if (choices.isEmpty()) {
            JOptionPane.showMessageDialog(anOrigin, t("There are no features with several states on this route."),
                    t("Set Route"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;
        for (Map.Entry<Feature, JComboBox<FeatureTypeStateData>> choice : choices.entrySet()) {
            Feature feature = choice.getKey();
            panel.add(new JLabel(t("{0} ({1})", feature.getName(), FeatureTypesI18N.getText(feature.getType().getName()))),
                    new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                            Layout.DEFAULT_INSETS, 0, 0));
            panel.add(choice.getValue(), new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
            row++;
        }
        int answer = JOptionPane.showConfirmDialog(anOrigin, new JScrollPane(panel),
                t("Set Route: choose the feature states along the route"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        List<Pair<Feature, FeatureTypeStateData>> changed = new ArrayList<>();
        for (Map.Entry<Feature, JComboBox<FeatureTypeStateData>> choice : choices.entrySet()) {
            FeatureTypeStateData state = (FeatureTypeStateData) choice.getValue().getSelectedItem();
            if (state != null && !state.equals(choice.getKey().getCurrentState())) {
                changed.add(Pair.of(choice.getKey(), state));
            }
        }
        routeConsumer.accept(new Route(aPath, changed));
    }

    /**
     * Searches the shortest way (in segments) from a start position, the way it faces, to the
     * segment of the end position.
     *
     * @return the segments from start to end, or an empty list if the end cannot be reached
     */
    static List<Segment> findPath(SegmentPosition aStart, SegmentPosition anEnd) {
        Segment start = aStart.getSegment();
        Segment goal = anEnd.getSegment();
        boolean towardsBeta = aStart.getOrientation() != SegmentPosition.Orientation.BETA_TO_ALPHA;
        if (start.getTrack() != goal.getTrack()) {
            return Collections.emptyList();
        }
        if (start.equals(goal) && (towardsBeta ? anEnd.getOffset() >= aStart.getOffset()
                : anEnd.getOffset() <= aStart.getOffset())) {
            return Collections.singletonList(start);
        }
        Step first = new Step(start, towardsBeta);
        Map<Step, Step> cameFrom = new HashMap<>();
        cameFrom.put(first, first);
        Deque<Step> queue = new ArrayDeque<>();
        queue.add(first);
        while (!queue.isEmpty()) {
            Step step = queue.remove();
            Segment segment = step.segment();
            int node = step.towardsBeta() ? segment.getBetaNodeId() : segment.getAlphaNodeId();
            if (node == 0) {
                continue;
            }
            for (Segment next : step.towardsBeta() ? segment.getBetaNeighbours() : segment.getAlphaNeighbours()) {
                Step nextStep = new Step(next, next.getAlphaNodeId() == node);
                if (cameFrom.containsKey(nextStep)) {
                    continue;
                }
                cameFrom.put(nextStep, step);
                if (next.equals(goal)) {
                    List<Segment> path = new ArrayList<>();
                    for (Step s = nextStep; s != first; s = cameFrom.get(s)) {
                        path.add(0, s.segment());
                    }
                    path.add(0, start);
                    return path;
                }
                queue.add(nextStep);
            }
        }
        return Collections.emptyList();
    }
}
