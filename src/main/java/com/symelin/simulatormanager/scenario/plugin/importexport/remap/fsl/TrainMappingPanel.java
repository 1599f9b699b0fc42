/*
 * Builds the train part of a mapping dialog and keeps it in step with the edit models. For each
 * mappable scenario train it lays out three kinds of rows: rows that map each affected state-based
 * event and its states to new ones, the same rows for events used in Feature State Links, and one
 * spinner per mappable car that picks the car index it maps to. Widgets are stored in maps keyed
 * by train, event or state. The constructor builds the layout first, so attachToModel can then
 * register model listeners that find those widgets and refresh them when a mapping changes, and
 * detachFromModel removes the listeners again. Most of the helpers are static and take their maps
 * and lookups as arguments.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.common.document.train.TrainType;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.eventscript.gui.edit.clone.dialog.MappingPanel;
import com.symelin.eventscript.gui.edit.clone.model.IBulkEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.facade.SimPropertyStateWrapper;
import com.symelin.eventscript.gui.edit.common.facade.SimPropertyWrapper;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.select.ISimPropertyFilter;
import com.symelin.eventscript.gui.select.SelectActionEventDialog;
import com.symelin.eventscript.gui.select.SelectTriggerEventDialog;
import com.symelin.eventscript.gui.select.TrainTypeSimPropertyFilter;
import com.symelin.eventscript.manager.DatabaseEventManager;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IListenerManager;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.ComboBoxes;
import com.symelin.gui.components.EditField;
import com.symelin.gui.components.TextFields;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;

import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

public class TrainMappingPanel extends MappingPanel implements IListenerManager
{
    /**
     * Format for car labels: the plain label on the left and the text around the spinner on the
     * right both use it, with a 1-based car number.
     */
    private static final String VEHICLE_X = t("Car {0}");
    
    /**
     * Car spinners keyed by (train, original 0-based car index); the vehicle listeners look them
     * up again by the same key when the model changes.
     */
    private Map<Pair<ScenarioTrain, Integer>, JSpinner> vehicleSpinners;
    /**
     * Event edit fields keyed by (train, original event). They are filled by
     * addEventsToMappingPanel and read by attachToModel and isUseful.
     */
    private Map<Pair<ScenarioTrain, StateBasedSimProperty>, EditField> simPropertyEditFields;
    /**
     * State combos keyed by (event, state) with no train in the key, so each listener and
     * selectedSimPropertyChanged find a combo from the original event and state alone.
     */
    private Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateCombos;

    /**
     * Feature State Link counterparts of the two maps above, kept apart so each set of rows binds
     * to its own FSL edit model.
     */
    private Map<Pair<ScenarioTrain, StateBasedSimProperty>, EditField> simPropertyEditFslFields;
    private Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateFslCombos;

    /**
     * One Reset button for the whole panel. layoutPanel gives it a listener that resets every
     * train submodel, and each call to addEventsToMappingPanel adds a listener that resets that
     * call's event models.
     */
    private JButton resetTrains;

    /**
     * Listeners stored under the same keys used to create them, so that detachFromModel can look
     * them up and remove exactly those instances.
     */
    private Map<Pair<ScenarioTrain, Integer>, IModelListener> vehicleListeners;
    private Map<Pair<ScenarioTrain, StateBasedSimProperty>, IModelListener> simPropertyListeners;
    private Map<Pair<StateBasedSimProperty, SimPropertyState>, IModelListener> simPropertyStateListeners;


    /**
     * Creates the listener for one car, records it in vehicleListeners for detaching, and returns
     * it for registration on the train edit model.
     */
    private IModelListener createVehicleListener(IScenarioTrainCloneMapEditModel aModel,
        ScenarioTrain aScenarioTrain, Integer aIndex)
    {
        Pair<ScenarioTrain, Integer> key = new Pair<>(aScenarioTrain, aIndex);
        AsyncSwingModelListener modelListener = new AsyncSwingModelListener(
            (source, change) -> {
                // The spinner is looked up when the event arrives, not when the listener is
                // created. The model index is 0-based and the spinner is 1-based, so a mapped
                // index of 2 shows as 3. Rebuilding the spinner is followed by enableFields so the
                // panel's enabled state is applied again.
                populateSpinner(
                    vehicleSpinners.get(new Pair<>(aScenarioTrain, aIndex)),
                    aModel.getMappedVehicleIndex(aIndex) + 1,
                    aScenarioTrain);
                enableFields();
            });
        vehicleListeners.put(key, modelListener);
        return modelListener;

    }

    /**
     * Every map is created before layoutPanel runs, because layout fills the widget maps and the
     * action listeners on resetTrains.
     */
    public TrainMappingPanel(IBulkEditModel aModel, MappableContentFsl aMappableContent)
    {
        super(aModel, aMappableContent);
        vehicleSpinners = new HashMap<>();
        simPropertyEditFields = new HashMap<>();
        simPropertyStateCombos = new HashMap<>();

        simPropertyEditFslFields = new HashMap<>();
        simPropertyStateFslCombos = new HashMap<>();

        resetTrains = new JButton(t("Reset"), EditingIcons.RESET);

        vehicleListeners = new HashMap<>();
        simPropertyListeners = new HashMap<>();
        simPropertyStateListeners = new HashMap<>();

        // Layout must come before attachToModel, which takes edit fields out of
        // simPropertyEditFields and simPropertyEditFslFields at the time it registers listeners.
        layoutPanel();

    }

    @Override
    public void attachToModel()
    {
        // Walks the same trains, cars, events and states that layoutPanel used, so each widget
        // created there gets a listener. Only state-based events are handled, which matches the
        // filter in layoutPanel.
        MappableContentFsl mappableContent = (MappableContentFsl) this.mappableContent;
        for (ScenarioTrainScriptInfo info : mappableContent.getMappableScenarioTrains2())
        {
            ScenarioTrain scenarioTrain = info.getScenarioTrain();
            // Uses the FSL train edit model of the bulk model. Both the ordinary event models and
            // the FSL event models are reached through it.
            ScenarioTrainPropertyMappingEditModel stModel = ((BulkEditModelFsl)model).getScenarioTrainMapFslEditModel(scenarioTrain);
            // One listener per mappable car, each reacting only to MAPPED_VEHICLE_SELECTED
            // updates.
            for (Integer index : mappableContent.getMappableVehicles(scenarioTrain))
            {
                stModel
                    .addModelListener(
                        createVehicleListener(stModel, scenarioTrain, index),
                        IScenarioTrainCloneMapEditModel.UpdateType.MAPPED_VEHICLE_SELECTED, true);
            }

            for (SimProperty s : info.getAffectedSimProperties())
            {
                if (s instanceof StateBasedSimProperty)
                {
                    StateBasedSimProperty simProperty = (StateBasedSimProperty)s;
                    IStateBasedSimPropertyCloneMapEditModel spModel = stModel
                        .getSimPropertyCloneMapEditModel(simProperty);

                    // The edit field is fetched now and captured by the listener. If layout made
                    // no field for this event, because it is both a trigger and an action or it
                    // had no usage info, null is passed and the listener then updates only the
                    // combos.
                    Pair<ScenarioTrain, StateBasedSimProperty> key = Pair.of(scenarioTrain, simProperty);
                    spModel
                        .addModelListener(
                            createSimPropertyListener(spModel, simProperty, simPropertyListeners, key,
                                simPropertyEditFields.get(key), simPropertyStateCombos, this::enableFields),
                            IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_SELECTED, true);
                    // One state listener per referenced state, registered on the same event model
                    // for MAPPED_SIMPROPERTY_STATE_SELECTED updates.
                    for (SimPropertyState simPropertyState : info.getReferencedStates(simProperty))
                    {
                        spModel.addModelListener(
                            createSimPropertyStateListener(
                                spModel,
                                simProperty,
                                simPropertyState,
                                simPropertyStateCombos,
                                simPropertyStateListeners,
                                this::enableFields),
                            IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED, true);
                    }
                }
            }

            // Same registration for events used in Feature State Links, but against the FSL event
            // model and the FSL field and combo maps. Listeners still go into the shared
            // simPropertyListeners and simPropertyStateListeners maps.
            for (SimProperty s: info.getAffectedFslSimProperties() )
            {
                if (s instanceof StateBasedSimProperty)
                {
                    StateBasedSimProperty simProperty = (StateBasedSimProperty)s;
                    IStateBasedSimPropertyCloneMapEditModel spModel = stModel
                        .getSimPropertyFslCloneMapEditModel(simProperty);

                    Pair<ScenarioTrain, StateBasedSimProperty> key = Pair.of(scenarioTrain, simProperty);
                    spModel
                        .addModelListener(
                            createSimPropertyListener(spModel, simProperty, simPropertyListeners, key,
                                simPropertyEditFslFields.get(key), simPropertyStateFslCombos, this::enableFields),
                            IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_SELECTED, true);
                    for (SimPropertyState simPropertyState : info.getReferencedFslStates(simProperty))
                    {
                        spModel.addModelListener(
                            createSimPropertyStateListener(
                                spModel,
                                simProperty,
                                simPropertyState,
                                simPropertyStateFslCombos,
                                simPropertyStateListeners,
                                this::enableFields),
                            IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED, true);
                    }
                }
            }
        }
    }

    /**
     * Removes listeners by rebuilding the keys used when they were registered. The event and state
     * lookups are null-checked, so an entry that was never stored is skipped.
     */
    @Override
    public void detachFromModel()
    {
        MappableContentFsl mappableContent = (MappableContentFsl) this.mappableContent;
        for (ScenarioTrainScriptInfo info : mappableContent.getMappableScenarioTrains2())
        {
            ScenarioTrain scenarioTrain = info.getScenarioTrain();
            // Reaches the train submodel through getScenarioTrainMapEditModel, and from it the
            // event models, to remove the stored listeners.
            IScenarioTrainCloneMapEditModel submodel = model
                .getScenarioTrainMapEditModel(scenarioTrain);

            for (Integer index : mappableContent.getMappableVehicles(scenarioTrain))
            {
                submodel.removeModelListener(
                    vehicleListeners.get(new Pair<>(scenarioTrain, index)),
                    IScenarioTrainCloneMapEditModel.UpdateType.MAPPED_VEHICLE_SELECTED);
            }

            for (SimProperty s : info.getAffectedSimProperties())
            {
                if (s instanceof StateBasedSimProperty)
                {
                    StateBasedSimProperty simProperty = (StateBasedSimProperty)s;
                    IStateBasedSimPropertyCloneMapEditModel spModel = submodel.getSimPropertyCloneMapEditModel(simProperty);
                    // A null result means no listener was stored for this (train, event) pair, and
                    // no removal is attempted.
                    IModelListener listener = simPropertyListeners.get(Pair.of(scenarioTrain, simProperty));
                    if (listener != null)
                    {
                        spModel.removeModelListener(
                           listener,
                           IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_SELECTED);
                    }
                    for (SimPropertyState simPropertyState : info.getReferencedStates(simProperty))
                    {
                        listener = simPropertyStateListeners.get(new Pair<>(simProperty, simPropertyState));
                        if (listener != null)
                        {
                            spModel
                                .removeModelListener(
                                    listener,
                                    IStateBasedSimPropertyCloneMapEditModel.UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the inner grid row by row through the shared GBCManager. Rows appear in the order
     * they are added: per train, event rows, then FSL event rows, then car rows, then a separator.
     * With no mappable trains nothing is added and layOutMappingPanel is never called.
     */
    private void layoutPanel()
    {
        Set<ScenarioTrainScriptInfo> mappableTrains = ((MappableContentFsl)mappableContent).getMappableScenarioTrains2();
        if (!mappableTrains.isEmpty())
        {
            // Inner panel layout.

            JPanel trainMappingPanel = new JPanel(new GridBagLayout());
            GBCManager gbc = new GBCManager();

            // Trains are shown in the order that createSortedCopy gives for their names. The set
            // order is not used.
            List<ScenarioTrainScriptInfo> sortedTrains = NaturalStringComparator.createSortedCopy(mappableTrains, trainInfo -> trainInfo.getScenarioTrain().getName());

            for(ScenarioTrainScriptInfo info : sortedTrains)
            {
                ScenarioTrain train = info.getScenarioTrain();

                ScenarioTrainPropertyMappingEditModel editModel = ((BulkEditModelFsl)model).getScenarioTrainMapFslEditModel(train);

                GBCManager.GBCCols cols = gbc.mappingConstraints();

                Set<SimProperty> affectedSimProperties = info.getAffectedSimProperties();
                if (!affectedSimProperties.isEmpty())
                {
                    // Maps each state-based event to the states it references for this train.
                    // Other event types are dropped here and never get a row. A null state set
                    // would make Collectors.toMap throw NullPointerException.
                    Map<StateBasedSimProperty, Set<SimPropertyState>> simPropertyMap =
                        affectedSimProperties.stream()
                            .filter(v -> v instanceof StateBasedSimProperty)
                            .map(v -> (StateBasedSimProperty)v)
                            .collect(
                                Collectors.toMap(
                                    v -> v,
                                    info::getReferencedStates));

                    addEventsToMappingPanel(simPropertyEditFields,
                        p -> Pair.of(train, p),
                        editModel::getSimPropertyCloneMapEditModel,
                        u -> {
                            ScenarioTrain t = editModel.getMappedScenarioTrain();
                            Collection<Pair<TrainType, Boolean>> trainTypes = new ArrayList<>();
                            trainTypes.add(new Pair<>(t.getConsist().getType(), t.isSimulated()));
                            return onlyStateBasedSimProperties(new TrainTypeSimPropertyFilter(trainTypes, false));
                        },
                        p -> ((MappableContentFsl) mappableContent).getMappableSimPropertyUsage2().get(p),
                        simPropertyStateCombos,
                        resetTrains,
                        simPropertyMap,
                        trainMappingPanel,
                        gbc,
                        this::findParent);
                }

                // The FSL rows go through the same helper, with the FSL field and combo maps, the
                // FSL event models and the FSL usage table.
                Set<SimProperty> affectedFslSimProperties = info.getAffectedFslSimProperties();
                if (!affectedFslSimProperties.isEmpty())
                {
                    Map<StateBasedSimProperty, Set<SimPropertyState>> simPropertyMap =
                        affectedFslSimProperties.stream()
                            .filter(v -> v instanceof StateBasedSimProperty)
                            .map(v -> (StateBasedSimProperty)v)
                            .collect(Collectors.toMap(
                                v -> v,
                                info::getReferencedFslStates));


                    addEventsToMappingPanel(simPropertyEditFslFields,
                        p -> Pair.of(train, p),
                        editModel::getSimPropertyFslCloneMapEditModel,
                        u -> {
                            ScenarioTrain t = editModel.getMappedScenarioTrain();
                            Collection<Pair<TrainType, Boolean>> trainTypes = new ArrayList<>();
                            trainTypes.add(new Pair<>(t.getConsist().getType(), t.isSimulated()));
                            return onlyStateBasedSimProperties(new TrainTypeSimPropertyFilter(trainTypes, false));
                        },
                        p -> ((MappableContentFsl) mappableContent).getMappableSimPropertyFslUsage().get(p),
                        simPropertyStateFslCombos,
                        resetTrains,
                        simPropertyMap,
                        trainMappingPanel,
                        gbc,
                        this::findParent);
                }

                // A TreeSet puts the car rows in ascending index order, for example 0, 1, 2 shown
                // as Car 1, Car 2, Car 3.
                Set<Integer> sortedIndices = new TreeSet<>(mappableContent.getMappableVehicles(train));

                for(Integer originalIndex : sortedIndices)
                {
                    JSpinner spinner = new JSpinner();
                    // At first each car maps to itself: index 0 starts the spinner at 1.
                    populateSpinner(spinner, originalIndex + 1, train);

                    // Turns the 1-based spinner value back into a 0-based index and writes it to
                    // the train's map edit model. A value that is not a Number falls back to 1,
                    // which means index 0; picking 4 for original car 0 stores mapping 0 to 3.
                    spinner.addChangeListener(
                        e -> {
                            int intVal = 1;
                            Object value = spinner.getValue();
                            if(value instanceof Number)
                            {
                                intVal = ((Number)value).intValue();
                            }
                            int mappedIndex = intVal - 1;
                            model
                                .getScenarioTrainMapEditModel(train)
                                .setMappedVehicleIndex(originalIndex, mappedIndex);
                        });
                    vehicleSpinners.put(new Pair<>(train, originalIndex), spinner);

                    // Each car row takes new column constraints from the manager, so it sits on
                    // its own grid row below the event rows.
                    cols = gbc.mappingConstraints();
                    trainMappingPanel.add(plainLabel(MessageFormat.format(VEHICLE_X, originalIndex + 1)), cols.fromColConstraints());
                    trainMappingPanel.add(arrowLabel(), cols.arrowColConstraints());
                    trainMappingPanel.add(
                        Layout.createMessageFormatPanel(VEHICLE_X, spinner), cols.toColConstraints());
                }

                trainMappingPanel.add(new JSeparator(), gbc.spanConstraints());
            }

            // This listener resets the mappings of every train submodel. It is added once per
            // layout, in addition to the per-call event resets that addEventsToMappingPanel adds
            // to the same button.
            resetTrains.addActionListener(
                e -> {
                    for(IScenarioTrainCloneMapEditModel submodel : model.getScenarioTrainCloneMapEditModels())
                    {
                        submodel.reset();
                    }
                });

            trainMappingPanel.add(new JPanel(), gbc.fillConstraints());

            // Surrounding layout
            layOutMappingPanel(trainMappingPanel, resetTrains);
        }
    }

    /**
     * Replaces the spinner's model with a range of 1 up to the car count of the given train's
     * consist, in steps of 1. The value must lie in that range, or the SpinnerNumberModel
     * constructor throws IllegalArgumentException.
     */
    private static void populateSpinner(JSpinner aSpinner, int value, ScenarioTrain aScenarioTrain)
    {
        aSpinner.setModel(
            new SpinnerNumberModel(
                value,
                1.0 /* min */,
                aScenarioTrain.getConsist().getCarCount() /* max */,
                1.0 /* step */));

        // Prevent invalid values from being entered.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(aSpinner, "##0");
        ((NumberFormatter)editor.getTextField().getFormatter()).setAllowsInvalid(false);
        // The NumberEditor was built against the new SpinnerNumberModel, so setModel has to run
        // first. NumberEditor rejects a spinner with any other model type.
        aSpinner.setEditor(editor);
    }

    /**
     * Only the car spinners are switched here, following the panel's own enabled flag.
     */
    @Override
    protected void enableFields()
    {
        boolean enabled = isEnabled();
        enableFields(enabled, vehicleSpinners);
    }

    /**
     * Counts only event edit fields, ordinary or FSL. A panel that has car spinners but no event
     * field still reports false, and so does one whose events were all both trigger and action.
     */
    @Override
    public boolean isUseful()
    {
        return !simPropertyEditFields.isEmpty() || ! simPropertyEditFslFields.isEmpty();
    }

    /**
     * Generic in the key so callers can use their own key shape, here (train, event). The listener
     * is stored under that key for later removal. When the mapped event changes, it refreshes the
     * field and the state combos, then runs doRefresh.
     */
    static<K> IModelListener createSimPropertyListener(IStateBasedSimPropertyCloneMapEditModel aModel, StateBasedSimProperty aSimProperty,
        Map<K, IModelListener> simPropertyListeners,
        K aKey,
        EditField editField,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateCombos,
        Runnable doRefresh)
    {
        AsyncSwingModelListener modelListener = new AsyncSwingModelListener(
            (source, change) -> {
                selectedSimPropertyChanged(aSimProperty, aModel, editField, simPropertyStateCombos);
                doRefresh.run();

            });
        simPropertyListeners.put(aKey, modelListener);
        return modelListener;
    }

    /**
     * Creates the listener for one (event, state) pair and stores it under that pair. When it
     * fires, it looks up the combo and selects the currently mapped state, or nothing when the
     * model maps the state to null.
     */
    static IModelListener createSimPropertyStateListener(
        IStateBasedSimPropertyCloneMapEditModel aModel, StateBasedSimProperty aSimProperty, SimPropertyState aState,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateCombos,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, IModelListener> simPropertyStateListeners,
        Runnable doRefresh)
    {
        Pair<StateBasedSimProperty, SimPropertyState> key = new Pair<>(aSimProperty, aState);
        AsyncSwingModelListener modelListener = new AsyncSwingModelListener(
            (source, change) -> {
                JComboBox<Object> combo = simPropertyStateCombos
                    .get(new Pair<>(aSimProperty, aState));
                // The mapped state is wrapped so it matches the wrapper items that
                // populateEventStateCombo put into the combo.
                SimPropertyState mappedState = aModel.getMappedSimPropertyState(aState);
                SimPropertyStateWrapper wrappedState = mappedState == null ? null : new SimPropertyStateWrapper(mappedState);
                selectedStateChanged(combo, wrappedState);
                doRefresh.run();
             });
        simPropertyStateListeners.put(key, modelListener);
        return modelListener;
    }



    /**
     * Adds the rows for one set of events and fills the given field and combo maps. Each event
     * gets a bold name, optionally an arrow and edit field, a usage note, one combo row per
     * referenced state, and a separator. It also adds a reset listener and a filler panel. Events
     * are ordered by SimPropertyWrapper.asSortedList, not by map order.
     */
    static <K> void addEventsToMappingPanel(
        Map<K, EditField> simPropertyEditFields,
        Function<StateBasedSimProperty, K> getKey,
        Function<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> getModel,
        Function<MappableContentFsl.SimPropertyUsage, ISimPropertyFilter> createFilter,
        Function<StateBasedSimProperty, MappableContentFsl.SimPropertyUsage> getUsageInfo,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateCombos,
        JButton resetEvents,
        Map<StateBasedSimProperty, Set<SimPropertyState>> mappableSimPropertyStates,
        JPanel eventMappingPanel, GBCManager gbc, Supplier<Window> findParent)
    {
        Set<StateBasedSimProperty> keySet = mappableSimPropertyStates.keySet();
        Collection<SimProperty> simPropertySet = new ArrayList<>();
        simPropertySet.addAll(keySet);
        for(SimPropertyWrapper wrappedSimProperty : SimPropertyWrapper.asSortedList(simPropertySet))
        {
            StateBasedSimProperty simProperty = (StateBasedSimProperty)wrappedSimProperty.getWrappedItem();

            MappableContentFsl.SimPropertyUsage usage = getUsageInfo.apply(simProperty);
            // An event without usage info gets no row at all, but it is still part of keySet and
            // so still reset by the Reset button.
            if(usage == null)
            {
                continue;
            }
            EditField editor = new EditField();
            String usageInfoText = "";
            GBCManager.GBCCols cols = gbc.mappingConstraints();
            eventMappingPanel.add(boldLabel(wrappedSimProperty.getLocalisedText()), cols.fromColConstraints());
            // An event used both as trigger and action gets only a note: no arrow, no edit field
            // and no entry in the field map. Its state combos are still added below.
            if (usage.isTrigger() && usage.isAction())
            {
                usageInfoText = t("Note that this Event cannot be mapped to another Event.");
            }
            else
            {
                editor.addActionListener(createEventEditorAL(simProperty, usage, getModel, createFilter, findParent));
                simPropertyEditFields.put(getKey.apply(simProperty), editor);
                eventMappingPanel.add(arrowLabel(), cols.arrowColConstraints());
                eventMappingPanel.add(editor, cols.toColConstraints());

                // The note follows the first matching usage in the order trigger, action, Feature
                // State Link. If none matches, the text stays empty but the text area is still
                // added.
                if (usage.isTrigger())
                {
                    usageInfoText = t("Note that this Event is used as part of a Trigger Condition.");
                }
                else if (usage.isAction())
                {
                    usageInfoText = t("Note that this Event is used as an Action.");
                }
                else if (usage.isFslTrigger())
                {
                    usageInfoText = t("Note that this Event is used in a Feature State Link.");
                }
            }

            JTextArea usageInfo = TextFields.setLongLabelBehaviour(new JTextArea(usageInfoText));
            eventMappingPanel.add(usageInfo, gbc.spanConstraints());

            // The combos start out empty. They get items only when selectedSimPropertyChanged
            // fills them after an event is mapped.
            for(SimPropertyStateWrapper simPropertyStateWrapper :
                SimPropertyStateWrapper.asSortedList(mappableSimPropertyStates.get(simProperty)))
            {
                SimPropertyState simPropertyState = (SimPropertyState)simPropertyStateWrapper.getWrappedItem();
                JComboBox<Object> stateEditor = new JComboBox<>();
                // Reacts only to SELECTED, so the DESELECTED event that comes with each change is
                // ignored. The event model is looked up at the time of selection.
                stateEditor.addItemListener(
                    e -> {
                        if(e.getStateChange() == ItemEvent.SELECTED)
                        {
                            Object item = e.getItem();
                            IStateBasedSimPropertyCloneMapEditModel model
                                = getModel.apply(simProperty);
                            // Any item that is not a state wrapper, such as the
                            // EVENT_STATE_SELECT_STRING placeholder, clears the mapping of this
                            // state to null.
                            if (item instanceof SimPropertyStateWrapper)
                            {
                                model
                                    .setMappedSimPropertyState(
                                        simPropertyState, (SimPropertyState)((SimPropertyStateWrapper)item).getWrappedItem());
                            }
                            else
                            {
                                model
                                    .setMappedSimPropertyState(simPropertyState, null);
                            }
                        }
                    });
                // Keyed without the train, so a later call for the same (event, state) pair
                // replaces the combo stored here.
                simPropertyStateCombos
                    .put(new Pair<>(simProperty, simPropertyState), stateEditor);

                cols = gbc.mappingConstraints();
                eventMappingPanel.add(plainLabel(MessageFormat.format(STATE_X, simPropertyState.getName())), cols.fromColConstraints());
                eventMappingPanel.add(arrowLabel(), cols.arrowColConstraints());
                eventMappingPanel.add(stateEditor, cols.toColConstraints());
            }

            eventMappingPanel.add(new JSeparator(), gbc.spanConstraints());
        }

        // Resets every event model in this call's key set, including events that were skipped for
        // lacking usage info.
        resetEvents.addActionListener(e -> keySet.stream().map(getModel).forEach(IEditModel::reset));

        eventMappingPanel.add(new JPanel(), gbc.fillConstraints());
    }
    /**
     * Creates the edit field's action listener. It opens an event picker chosen by the usage and
     * shows the current mapping as the preselected event. The model changes only when the dialog
     * reports a valid selection. The field text is never set here; only selectedSimPropertyChanged
     * sets it, through the listener registered in attachToModel.
     */
    private static ActionListener createEventEditorAL(StateBasedSimProperty simProperty,
        MappableContentFsl.SimPropertyUsage usage,
        Function<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> getModel,
        Function<MappableContentFsl.SimPropertyUsage, ISimPropertyFilter> createFilter,
        Supplier<Window> findParent)
    {
        return new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                IStateBasedSimPropertyCloneMapEditModel editModel = getModel.apply(simProperty);
                // Trigger is checked first. An event that is both trigger and action never gets an
                // edit field, so that combination does not reach this listener.
                if (usage.isTrigger())
                {
                    SelectTriggerEventDialog selectTriggerEventDialog
                        = new SelectTriggerEventDialog(findParent.get(), t("Select Event"), true, false);
                    selectTriggerEventDialog.setPropertyFilter(createFilter.apply(usage));
                    selectTriggerEventDialog.setSelectedSimProperty(editModel.getMappedSimProperty());
                    selectTriggerEventDialog.setVisible(true);
                    // Cancelling or choosing nothing valid leaves the mapped event unchanged.
                    if (selectTriggerEventDialog.isValidSelection())
                    {
                        editModel.setMappedSimProperty(
                            (StateBasedSimProperty)selectTriggerEventDialog.getSelectedSimProperty());
                    }
                }
                else if (usage.isAction())
                {
                    SelectActionEventDialog selectActionEventDialog
                        = new SelectActionEventDialog(findParent.get(), t("Select Event"), true, false);
                    selectActionEventDialog.setPropertyFilter(createFilter.apply(usage));
                    selectActionEventDialog.setSelectedSimProperty(editModel.getMappedSimProperty());
                    selectActionEventDialog.setVisible(true);
                    if (selectActionEventDialog.isValidSelection())
                    {
                        StateBasedSimProperty selectedSimProperty =
                            selectActionEventDialog.getSelectedSimProperty();
                        editModel.setMappedSimProperty(selectedSimProperty);
                    }
                }
                else if (usage.isFslTrigger())
                {
                    SelectTriggerEventDialog selectTriggerEventDialog
                        = SelectTriggerEventDialog.newSelectFslTriggerEventDialog(findParent.get(), t("Select Event"), true, false);
                    selectTriggerEventDialog.setPropertyFilter(createFilter.apply(usage));
                    selectTriggerEventDialog.setSelectedSimProperty(editModel.getMappedSimProperty());
                    selectTriggerEventDialog.setVisible(true);
                    if (selectTriggerEventDialog.isValidSelection())
                    {
                        editModel.setMappedSimProperty(
                            (StateBasedSimProperty)selectTriggerEventDialog.getSelectedSimProperty());
                    }
                }
                else
                {
                    // Reached only by an event with an edit field whose usage has none of the
                    // trigger, action or Feature State Link flags.
                    throw new IllegalStateException("A sim property must be used in either a trigger or action!");
                }
            }
        };
    }

    /**
     * Placeholder put first in every state combo. Because it is a String and not a state wrapper,
     * choosing it maps the state to null.
     */
    static final String EVENT_STATE_SELECT_STRING = t("<Select an Event State>");
    private static final String STATE_X = t("State: {0}");

    /**
     * Wraps the train type filter: each database event is first resolved through
     * DatabaseEventManager, only those that resolve to a StateBasedSimProperty are kept, and the
     * train type filter then runs on that smaller list.
     */
    static ISimPropertyFilter onlyStateBasedSimProperties(TrainTypeSimPropertyFilter trainTypeFilter)
    {
        return simProperties -> {
            List<DBSimProperty> filtered = new ArrayList<>();
            for (DBSimProperty sp: simProperties)
            {
                if (DatabaseEventManager.getInstance().getSimProperty(sp) instanceof StateBasedSimProperty)
                {
                    filtered.add(sp);
                }
            }
            return trainTypeFilter.filter(filtered);
        };
    }

    /**
     * Brings one event's edit field and its state combos in line with the model's mapped event.
     * The combos are found under the original event and each of its original states, and a missing
     * combo is skipped. A null edit field is allowed.
     */
    static void selectedSimPropertyChanged(
        StateBasedSimProperty aOriginalSimProperty,
        IStateBasedSimPropertyCloneMapEditModel aModel,
        EditField editField,
        Map<Pair<StateBasedSimProperty, SimPropertyState>, JComboBox<Object>> simPropertyStateCombos)
    {
        // A mapped event fills the field with its localised display name and rebuilds each state
        // combo from the new event's states. No mapped event clears the field and empties the
        // combos.
        if(aModel.getMappedSimProperty() != null)
        {
            // Bind the selected event.
            if (editField != null)
            {
                editField.setText(SimPropertiesI18N.getText(aModel.getMappedSimProperty().getDisplayName()));
            }

            // Repopulate the state combos with the states of the newly mapped event.
            Collection<SimPropertyState> mappedSimPropertyStates = aModel.getOriginalSimPropertyStates();
            // Each combo keeps the state already mapped in the model as its selection. Where that
            // mapping is null, the placeholder stays selected.
            for(SimPropertyState state : mappedSimPropertyStates)
            {
                JComboBox<Object> combo
                    = simPropertyStateCombos.get(Pair.of(aOriginalSimProperty, state));
                if (combo != null)
                {
                    populateEventStateCombo(
                        combo,
                        aModel.getMappedSimProperty().getStates(),
                        aModel.getMappedSimPropertyState(state));
                }
            }
        }
        else
        {
            if (editField != null)
            {
                editField.setText("");
            }
            for(SimPropertyState state : aModel.getOriginalSimPropertyStates())
            {
                JComboBox<Object> combo
                    = simPropertyStateCombos.get(Pair.of(aOriginalSimProperty, state));
                if (combo != null)
                {
                    combo.removeAllItems();
                }
            }
        }
    }

    /**
     * Fills the combo with the placeholder first and then the sorted, wrapped states. The
     * selection is wrapped the same way so it matches an item, and null leaves no state selected.
     */
    private static void populateEventStateCombo(JComboBox<Object> aEventStateCombo,
        Collection<SimPropertyState> aStates, SimPropertyState aSelection)
    {
        ComboBoxes.atomicPopulate(
            aEventStateCombo,
            EVENT_STATE_SELECT_STRING, SimPropertyStateWrapper.asSortedList(aStates),
            aSelection == null ? null : new SimPropertyStateWrapper(aSelection));
    }

}
