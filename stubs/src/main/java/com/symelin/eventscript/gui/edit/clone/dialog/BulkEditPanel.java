// Stand-in for the maker's com.symelin.eventscript GUI library (BulkEditPanel): choosing replacements for everything a set of scripts refers to.
package com.symelin.eventscript.gui.edit.clone.dialog;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.common.document.train.TrainType;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.ISimPropertyUsage;
import com.symelin.eventscript.gui.edit.clone.model.IBulkEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IFeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IValueCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.facade.SimPropertyStateWrapper;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.select.ISimPropertyFilter;
import com.symelin.eventscript.gui.select.SelectActionEventDialog;
import com.symelin.eventscript.gui.select.SelectTriggerEventDialog;
import com.symelin.eventscript.gui.select.TrainTypeSimPropertyFilter;
import com.symelin.eventscript.i18n.EventScriptI18N;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.ComboBoxes;
import com.symelin.gui.components.EditField;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.gui.selection.FeatureSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.SegmentPositionSelectionEditor;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Lets the user choose, for every item a set of scripts refers to, its replacement in the local scenario:
 * trains (and their cars and events), simulator-wide events (and their states), features (and their states,
 * picked on the track map), track positions (picked on the track map), viewpoints and elapsed times.
 */
public class BulkEditPanel extends MappingPanel {

    private static final String SELECT = EventScriptI18N.t("<Select>");
    private static final String STATE_X = EventScriptI18N.t("State: {0}");
    private static final String CAR_X = EventScriptI18N.t("Car {0}");

    private final SharedTrackMapDialog trackMapDialog;
    private final Scenario scenario;
    private final JButton resetButton = new JButton(EventScriptI18N.t("Reset"));
    private final List<Component> editors = new ArrayList<>();
    private final List<Runnable> attachers = new ArrayList<>();
    private final List<Runnable> detachers = new ArrayList<>();
    private boolean updating = false;

    /**
     * @param aModel the model holding the mappings
     * @param aMappableContent the items the scripts refer to
     * @param aTrackMapDialog the track map of the local scenario (null if there is none)
     * @param aScenario the local scenario, whose items are the candidate replacements
     */
    public BulkEditPanel(IBulkEditModel aModel, IMappableContent aMappableContent,
            SharedTrackMapDialog aTrackMapDialog, Scenario aScenario) {
        super(aModel, aMappableContent);
        trackMapDialog = aTrackMapDialog;
        scenario = Objects.requireNonNull(aScenario);
        layoutPanel();
    }

    @Override
    public void attachToModel() {
        attachers.forEach(Runnable::run);
    }

    @Override
    public void detachFromModel() {
        detachers.forEach(Runnable::run);
    }

    @Override
    public boolean isUseful() {
        return !editors.isEmpty();
    }

    @Override
    protected void enableFields() {
        boolean enabled = isEnabled();
        editors.forEach(e -> e.setEnabled(enabled));
        resetButton.setEnabled(enabled);
    }

    // Refreshes a view of a model whenever the given change happens (and when attached).
    private void listen(IEditModel aModel, Enum<?> aChange, Runnable aRefresh) {
        IModelListener listener = new AsyncSwingModelListener((m, c) -> {
            updating = true;
            try {
                aRefresh.run();
            } finally {
                updating = false;
            }
        });
        attachers.add(() -> aModel.addModelListener(listener, aChange, true));
        detachers.add(() -> aModel.removeModelListener(listener, aChange));
    }

    // Calls the consumer with the chosen item of a combo box (null for the prompt) when the user changes it.
    private <T> JComboBox<Object> newCombo(Class<T> aType, Consumer<T> aOnSelect) {
        JComboBox<Object> combo = new JComboBox<>();
        combo.addItemListener(e -> {
            if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
                Object item = e.getItem();
                aOnSelect.accept(item instanceof Item ? aType.cast(((Item<?>) item).value) : null);
            }
        });
        editors.add(combo);
        return combo;
    }

    private static <T> List<Item<T>> items(Collection<? extends T> aValues, Function<T, String> aLabel) {
        List<Item<T>> items = new ArrayList<>();
        for (T value : aValues) {
            items.add(new Item<>(value, aLabel.apply(value)));
        }
        return NaturalStringComparator.createSortedCopy(items, i -> i.label);
    }

    private static <T> void populate(JComboBox<Object> aCombo, Collection<? extends T> aValues,
            Function<T, String> aLabel, T aSelection) {
        ComboBoxes.atomicPopulate(aCombo, SELECT, items(aValues, aLabel),
                aSelection == null ? null : new Item<>(aSelection, aLabel.apply(aSelection)));
    }

    private void layoutPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GBCManager gbc = new GBCManager();
        addTrains(panel, gbc);
        addSimulatorEvents(panel, gbc);
        addFeatures(panel, gbc);
        addPositions(panel, gbc);
        addViewpoints(panel, gbc);
        addElapsedTimes(panel, gbc);
        panel.add(new JPanel(), gbc.fillConstraints());
        resetButton.addActionListener(e -> model.reset());
        layOutMappingPanel(panel, resetButton);
    }

    private static void heading(JPanel aPanel, GBCManager aGbc, String aTitle) {
        aPanel.add(boldLabel(aTitle), aGbc.spanConstraints());
    }

    private void addTrains(JPanel aPanel, GBCManager aGbc) {
        List<IScenarioTrainCloneMapEditModel> trains = NaturalStringComparator.createSortedCopy(
                model.getScenarioTrainCloneMapEditModels(), m -> m.getOriginalScenarioTrain().getName());
        if (trains.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Trains"));
        for (IScenarioTrainCloneMapEditModel trainModel : trains) {
            GBCManager.GBCCols cols = aGbc.mappingConstraints();
            JComboBox<Object> trainCombo = newCombo(ScenarioTrain.class, trainModel::setMappedScenarioTrain);
            aPanel.add(boldLabel(trainModel.getOriginalScenarioTrain().getName()), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(trainCombo, cols.toColConstraints());
            listen(trainModel, IScenarioTrainCloneMapEditModel.UpdateType.MAPPED_SCENARIO_TRAIN_SELECTED,
                    () -> populate(trainCombo, scenario.getScenarioTrains(), ScenarioTrain::getName,
                            trainModel.getMappedScenarioTrain()));

            List<Integer> indices = new ArrayList<>(trainModel.getOriginalVehicleIndices());
            Collections.sort(indices);
            for (Integer index : indices) {
                cols = aGbc.mappingConstraints();
                JComboBox<Object> carCombo = newCombo(Integer.class, i -> trainModel.setMappedVehicleIndex(index, i));
                aPanel.add(plainLabel(MessageFormat.format(CAR_X, index + 1)), cols.fromColConstraints());
                aPanel.add(arrowLabel(), cols.arrowColConstraints());
                aPanel.add(carCombo, cols.toColConstraints());
                Runnable refresh = () -> {
                    ScenarioTrain mapped = trainModel.getMappedScenarioTrain();
                    List<Integer> cars = new ArrayList<>();
                    for (int i = 0; mapped != null && i < mapped.getConsist().getCarCount(); i++) {
                        cars.add(i);
                    }
                    ComboBoxes.atomicPopulate(carCombo, SELECT, carItems(cars),
                            carItem(trainModel.getMappedVehicleIndex(index)));
                };
                listen(trainModel, IScenarioTrainCloneMapEditModel.UpdateType.MAPPED_SCENARIO_TRAIN_SELECTED, refresh);
                listen(trainModel, IScenarioTrainCloneMapEditModel.UpdateType.MAPPED_VEHICLE_SELECTED, refresh);
            }
            for (IStateBasedSimPropertyCloneMapEditModel eventModel : trainModel.getSimPropertyCloneMapEditModels()) {
                addEvent(aPanel, aGbc, eventModel, () -> {
                    ScenarioTrain t = trainModel.getMappedScenarioTrain();
                    List<Pair<TrainType, Boolean>> types = new ArrayList<>();
                    if (t != null) {
                        types.add(Pair.of(t.getConsist().getType(), t.isSimulated()));
                    }
                    return new TrainTypeSimPropertyFilter(types, false);
                });
            }
            aPanel.add(new JSeparator(), aGbc.spanConstraints());
        }
    }

    private static List<Item<Integer>> carItems(List<Integer> aIndices) {
        return aIndices.stream().map(BulkEditPanel::carItem).collect(Collectors.toList());
    }

    private static Item<Integer> carItem(Integer aIndex) {
        return aIndex == null ? null : new Item<>(aIndex, MessageFormat.format(CAR_X, aIndex + 1));
    }

    private void addSimulatorEvents(JPanel aPanel, GBCManager aGbc) {
        Collection<IStateBasedSimPropertyCloneMapEditModel> events = model.getSimPropertyCloneMapEditModels();
        if (events.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Events"));
        for (IStateBasedSimPropertyCloneMapEditModel eventModel : NaturalStringComparator.createSortedCopy(events,
                m -> localised(m.getOriginalSimProperty()))) {
            addEvent(aPanel, aGbc, eventModel, () -> new TrainTypeSimPropertyFilter(Collections.emptyList(), true));
            aPanel.add(new JSeparator(), aGbc.spanConstraints());
        }
    }

    private static String localised(StateBasedSimProperty aSimProperty) {
        return SimPropertiesI18N.getText(aSimProperty.getDisplayName());
    }

    // One event row (an edit field opening an event selection dialog) and one row per state used.
    private void addEvent(JPanel aPanel, GBCManager aGbc, IStateBasedSimPropertyCloneMapEditModel aModel,
            Supplier<ISimPropertyFilter> aFilter) {
        StateBasedSimProperty original = aModel.getOriginalSimProperty();
        GBCManager.GBCCols cols = aGbc.mappingConstraints();
        EditField eventField = new EditField();
        editors.add(eventField);
        eventField.addActionListener(e -> chooseEvent(aModel, aFilter.get()));
        aPanel.add(boldLabel(localised(original)), cols.fromColConstraints());
        aPanel.add(arrowLabel(), cols.arrowColConstraints());
        aPanel.add(eventField, cols.toColConstraints());

        Map<SimPropertyState, JComboBox<Object>> stateCombos = new HashMap<>();
        for (SimPropertyStateWrapper wrapper : SimPropertyStateWrapper.asSortedList(aModel.getOriginalSimPropertyStates())) {
            SimPropertyState state = wrapper.getWrappedItem();
            JComboBox<Object> combo = new JComboBox<>();
            combo.addItemListener(e -> {
                if (!updating && e.getStateChange() == ItemEvent.SELECTED) {
                    Object item = e.getItem();
                    aModel.setMappedSimPropertyState(state,
                            item instanceof SimPropertyStateWrapper ? ((SimPropertyStateWrapper) item).getWrappedItem() : null);
                }
            });
            editors.add(combo);
            stateCombos.put(state, combo);
            cols = aGbc.mappingConstraints();
            aPanel.add(plainLabel(MessageFormat.format(STATE_X, wrapper.getLocalisedText())), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(combo, cols.toColConstraints());
        }
        listen(aModel, IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_SELECTED, () -> {
            StateBasedSimProperty mapped = aModel.getMappedSimProperty();
            eventField.setText(mapped == null ? "" : localised(mapped));
            for (Map.Entry<SimPropertyState, JComboBox<Object>> e : stateCombos.entrySet()) {
                SimPropertyState mappedState = aModel.getMappedSimPropertyState(e.getKey());
                ComboBoxes.atomicPopulate(e.getValue(), SELECT,
                        SimPropertyStateWrapper.asSortedList(mapped == null ? null : mapped.getStates()),
                        mappedState == null ? null : new SimPropertyStateWrapper(mappedState));
            }
        });
        listen(aModel, IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED, () -> {
            for (Map.Entry<SimPropertyState, JComboBox<Object>> e : stateCombos.entrySet()) {
                SimPropertyState mappedState = aModel.getMappedSimPropertyState(e.getKey());
                selectedStateChanged(e.getValue(), mappedState == null ? null : new SimPropertyStateWrapper(mappedState));
            }
        });
    }

    private void chooseEvent(IStateBasedSimPropertyCloneMapEditModel aModel, ISimPropertyFilter aFilter) {
        ISimPropertyUsage usage = mappableContent.getMappableSimPropertyUsage().get(aModel.getOriginalSimProperty());
        ISimPropertyFilter filter = list -> aFilter.filter(list).stream()
                .filter(p -> DatabaseEventManager.getInstance().getSimProperty(p) instanceof StateBasedSimProperty)
                .collect(Collectors.toList());
        String title = EventScriptI18N.t("Select Event");
        if (usage != null && usage.isAction()) {
            SelectActionEventDialog dialog = new SelectActionEventDialog(findParent(), title, true, false);
            dialog.setPropertyFilter(filter);
            dialog.setSelectedSimProperty(aModel.getMappedSimProperty());
            dialog.setVisible(true);
            if (dialog.isValidSelection()) {
                aModel.setMappedSimProperty(dialog.getSelectedSimProperty());
            }
        } else {
            SelectTriggerEventDialog dialog = new SelectTriggerEventDialog(findParent(), title, true, false);
            dialog.setPropertyFilter(filter);
            dialog.setSelectedSimProperty(aModel.getMappedSimProperty());
            dialog.setVisible(true);
            if (dialog.isValidSelection() && dialog.getSelectedSimProperty() instanceof StateBasedSimProperty) {
                aModel.setMappedSimProperty((StateBasedSimProperty) dialog.getSelectedSimProperty());
            }
        }
    }

    private void addFeatures(JPanel aPanel, GBCManager aGbc) {
        Collection<IFeatureCloneMapEditModel> features = model.getFeatureCloneMapEditModels();
        if (features.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Features"));
        for (IFeatureCloneMapEditModel featureModel : NaturalStringComparator.createSortedCopy(features,
                m -> m.getOriginalFeature().getName())) {
            GBCManager.GBCCols cols = aGbc.mappingConstraints();
            EditField featureField = new EditField();
            editors.add(featureField);
            featureField.addActionListener(e -> {
                if (trackMapDialog != null) {
                    FeatureSelectionEditor editor = new FeatureSelectionEditor();
                    trackMapDialog.show(featureField, editor);
                    Object selection = editor.getSelection();
                    if (selection instanceof Feature) {
                        featureModel.setMappedFeature(((Feature) selection).getData());
                    }
                }
            });
            aPanel.add(boldLabel(featureModel.getOriginalFeature().getName()), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(featureField, cols.toColConstraints());

            Map<FeatureTypeStateData, JComboBox<Object>> stateCombos = new HashMap<>();
            for (Item<FeatureTypeStateData> state : items(featureModel.getOriginalFeatureStates(),
                    FeatureTypeStateData::getName)) {
                JComboBox<Object> combo = newCombo(FeatureTypeStateData.class,
                        s -> featureModel.setMappedFeatureState(state.value, s));
                stateCombos.put(state.value, combo);
                cols = aGbc.mappingConstraints();
                aPanel.add(plainLabel(MessageFormat.format(STATE_X, state.label)), cols.fromColConstraints());
                aPanel.add(arrowLabel(), cols.arrowColConstraints());
                aPanel.add(combo, cols.toColConstraints());
            }
            Runnable refresh = () -> {
                FeatureData mapped = featureModel.getMappedFeature();
                featureField.setText(mapped == null ? "" : mapped.getName());
                for (Map.Entry<FeatureTypeStateData, JComboBox<Object>> e : stateCombos.entrySet()) {
                    populate(e.getValue(), mapped == null ? Collections.emptyList() : mapped.getTypeData().getStates(),
                            FeatureTypeStateData::getName, featureModel.getMappedFeatureState(e.getKey()));
                }
            };
            listen(featureModel, IFeatureCloneMapEditModel.UpdateType.MAPPED_FEATURE_SELECTED, refresh);
            listen(featureModel, IFeatureCloneMapEditModel.UpdateType.MAPPED_FEATURE_STATE_SELECTED, refresh);
            aPanel.add(new JSeparator(), aGbc.spanConstraints());
        }
    }

    private static String describe(SegmentPosition aPosition) {
        return MessageFormat.format(EventScriptI18N.t("Segment {0}, {1} m"), aPosition.getSegment().getID(),
                aPosition.getOffset());
    }

    private void addPositions(JPanel aPanel, GBCManager aGbc) {
        Collection<IValueCloneMapEditModel<SegmentPosition>> positions = model.getSegmentPositionCloneMapEditModels();
        if (positions.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Track Positions"));
        for (IValueCloneMapEditModel<SegmentPosition> positionModel : NaturalStringComparator.createSortedCopy(positions,
                m -> describe(m.getOriginalValue()))) {
            GBCManager.GBCCols cols = aGbc.mappingConstraints();
            EditField positionField = new EditField();
            editors.add(positionField);
            positionField.addActionListener(e -> {
                if (trackMapDialog != null) {
                    SegmentPosition current = positionModel.getMappedValue();
                    SegmentPositionSelectionEditor editor = current == null
                            ? new SegmentPositionSelectionEditor(SegmentPositionSelectionEditor.OrientationSelection.DIRECTIONAL)
                            : new SegmentPositionSelectionEditor(current,
                                    SegmentPositionSelectionEditor.OrientationSelection.DIRECTIONAL);
                    trackMapDialog.show(positionField, editor);
                    Object selection = editor.getSelection();
                    if (selection instanceof SegmentPosition) {
                        positionModel.setMappedValue((SegmentPosition) selection);
                    }
                }
            });
            aPanel.add(boldLabel(describe(positionModel.getOriginalValue())), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(positionField, cols.toColConstraints());
            listen(positionModel, IValueCloneMapEditModel.UpdateType.MAPPED_VALUE_SELECTED, () -> {
                SegmentPosition mapped = positionModel.getMappedValue();
                positionField.setText(mapped == null ? "" : describe(mapped));
            });
        }
        aPanel.add(new JSeparator(), aGbc.spanConstraints());
    }

    private void addViewpoints(JPanel aPanel, GBCManager aGbc) {
        Collection<IValueCloneMapEditModel<ScenarioViewpoint>> viewpoints = model.getScenarioViewpointCloneMapEditModels();
        if (viewpoints.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Viewpoints"));
        for (IValueCloneMapEditModel<ScenarioViewpoint> viewpointModel : NaturalStringComparator.createSortedCopy(
                viewpoints, m -> m.getOriginalValue().getName())) {
            GBCManager.GBCCols cols = aGbc.mappingConstraints();
            JComboBox<Object> combo = newCombo(ScenarioViewpoint.class, viewpointModel::setMappedValue);
            aPanel.add(boldLabel(viewpointModel.getOriginalValue().getName()), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(combo, cols.toColConstraints());
            listen(viewpointModel, IValueCloneMapEditModel.UpdateType.MAPPED_VALUE_SELECTED,
                    () -> populate(combo, scenario.getScenarioViewpoints(), ScenarioViewpoint::getName,
                            viewpointModel.getMappedValue()));
        }
        aPanel.add(new JSeparator(), aGbc.spanConstraints());
    }

    private void addElapsedTimes(JPanel aPanel, GBCManager aGbc) {
        Collection<IValueCloneMapEditModel<Long>> times = model.getElapsedTimeCloneMapEditModels();
        if (times.isEmpty()) {
            return;
        }
        heading(aPanel, aGbc, EventScriptI18N.t("Elapsed Times (seconds)"));
        List<IValueCloneMapEditModel<Long>> sorted = new ArrayList<>(times);
        sorted.sort((a, b) -> a.getOriginalValue().compareTo(b.getOriginalValue()));
        for (IValueCloneMapEditModel<Long> timeModel : sorted) {
            GBCManager.GBCCols cols = aGbc.mappingConstraints();
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 7 * 24 * 3600.0, 1.0));
            spinner.addChangeListener(e -> {
                if (!updating) {
                    timeModel.setMappedValue(Math.round(((Number) spinner.getValue()).doubleValue() * 1000));
                }
            });
            editors.add(spinner);
            aPanel.add(boldLabel(seconds(timeModel.getOriginalValue())), cols.fromColConstraints());
            aPanel.add(arrowLabel(), cols.arrowColConstraints());
            aPanel.add(spinner, cols.toColConstraints());
            listen(timeModel, IValueCloneMapEditModel.UpdateType.MAPPED_VALUE_SELECTED, () -> {
                Long mapped = timeModel.getMappedValue();
                spinner.setValue(mapped == null ? 0.0 : mapped / 1000.0);
            });
        }
        aPanel.add(new JSeparator(), aGbc.spanConstraints());
    }

    private static String seconds(Long aMillis) {
        return MessageFormat.format(EventScriptI18N.t("{0} s"), aMillis / 1000.0);
    }

    /** A combo box item: a value shown by a label, equal to items of an equal value. */
    private static final class Item<T> {
        private final T value;
        private final String label;

        Item(T aValue, String aLabel) {
            value = aValue;
            label = aLabel;
        }

        @Override
        public boolean equals(Object aOther) {
            return aOther instanceof Item && Objects.equals(value, ((Item<?>) aOther).value);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value);
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
