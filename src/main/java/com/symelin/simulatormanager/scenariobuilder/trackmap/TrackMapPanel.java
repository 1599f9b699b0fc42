/*
 * Shows the current scenario's track map in a Swing panel and turns popup-menu clicks and map
 * state changes into scenario controller calls. The panel listens to ScenarioManager for a change
 * of current scenario, then moves its scenarioChangeListener from the old scenario model and
 * script collection to the new ones. Those change events rebuild the track network, the trains and
 * the script mappings. Event scriptlets are sorted into two mappers, initial conditions and
 * complex scripts, which the feature decorations and popup menus read. State changes made on the
 * map either go to the features controller, for scenario-based features, or become immediate
 * initial-condition scriptlets in the event script collection.
 */
package com.symelin.simulatormanager.scenariobuilder.trackmap;

import static com.symelin.eventscript.gui.icon.EventScriptIcons.INITIAL_CONDITION_BI;
import static com.symelin.eventscript.gui.icon.EventScriptIcons.SCRIPT_BI;
import static com.symelin.eventscript.gui.icon.EventScriptIcons.WATCH_BI;
import static com.symelin.gui.components.Buttons.applyNegativeStyle;
import static com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons.PIN;
import static com.symelin.signaltrackviewer.gui.icon.TrainIcons.TRAIN;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel.Change.SCENARIO_TRACKNETWORKFEATURES_CHANGED;
import static com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED;
import static com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel.Change.SCENARIO_TRAINS_CHANGED;
import static java.util.Arrays.asList;
import static java.util.Objects.requireNonNull;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.ImmediateScriptletUtils;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.action.SetFeatureStateAction;
import com.symelin.eventscript.signaltrackviewer.STVEventScriptMapper;
import com.symelin.eventscript.signaltrackviewer.STVPopupMenuUtils;
import com.symelin.eventscript.signaltrackviewer.ScriptAssociationIcon;
import com.symelin.eventscript.signaltrackviewer.ScriptAssociationIconScreenUsage;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.TrackPanelView;
import com.symelin.signaltrackviewer.gui.customui.DefaultFeatureUI;
import com.symelin.signaltrackviewer.gui.customui.DefaultTrainUI;
import com.symelin.signaltrackviewer.gui.customui.IFeatureUI;
import com.symelin.signaltrackviewer.gui.customui.ITrainUI;
import com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons;
import com.symelin.signaltrackviewer.gui.screenusage.ScreenUsage;
import com.symelin.signaltrackviewer.gui.selection.MultipleTypeSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.MuteFeatureSelectionEditor;
import com.symelin.signaltrackviewer.gui.selection.TrackMapSelectionEditor;
import com.symelin.signaltrackviewer.model.IStateChangeCallback;
import com.symelin.signaltrackviewer.model.TrackMapModel;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.FeatureType;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This panel displays the track map for the current scenario
 */
public final class TrackMapPanel extends JPanel
{
    /**
     * Comparator for comparing Scriptlets by name using natural string comparator
     */
    private static final Comparator<Scriptlet> SCRIPT_NAME_COMPARATOR = NaturalStringComparator.createNaturalComparator(Scriptlet::getName);

    /**
     * One decoration list for each combination of initial state, watched and scripted, built once
     * so decorate can hand back a shared list; where several icons appear they keep the order
     * initial state, watched, scripted.
     */
    private static final List<BufferedImage> EMPTY = Arrays.asList();
    private static final List<BufferedImage> WATCHED = Arrays.asList(WATCH_BI);
    private static final List<BufferedImage> SCRIPTED = Arrays.asList(SCRIPT_BI);
    /**
     * Combined lists reuse the elements of the single-icon lists, so each icon is the same image
     * object in every combination and in the legend.
     */
    private static final List<BufferedImage> WATCHED_AND_SCRIPTED = Arrays.asList(WATCHED.get(0), SCRIPTED.get(0));
    private static final List<BufferedImage> INITIAL_STATE_SET = Arrays.asList(INITIAL_CONDITION_BI);
    private static final List<BufferedImage> INITIAL_STATE_SET_AND_WATCHED = Arrays.asList(INITIAL_STATE_SET.get(0), WATCHED.get(0));
    private static final List<BufferedImage> INITIAL_STATE_SET_AND_SCRIPTED = Arrays.asList(INITIAL_STATE_SET.get(0), SCRIPTED.get(0));
    private static final List<BufferedImage> INITIAL_STATE_SET_AND_WATCHED_AND_SCRIPTED = Arrays.asList(INITIAL_STATE_SET.get(0), WATCHED.get(0), SCRIPTED.get(0));

    /**
     * Null until the first track update and reset to null when the current scenario switches;
     * updateScript stops after clearing its mappings while this is null.
     */
    private TrackNetworkData trackNetworkData;
    /**
     * Created once in the constructor and shared with trackPanelView; it holds the network,
     * trains, feature states and association icons that the listeners below rewrite.
     */
    private TrackMapModel trackMapModel;
    private TrackPanelView trackPanelView;
    /**
     * The scenario model that scenarioChangeListener is currently attached to; replaced by
     * currentScenarioListener.
     */
    private ScenarioModel currentScenarioModel;
    /**
     * Script collection of the current scenario; setInitialFeatureState adds and removes
     * scriptlets here, and the panel listens to it for COLLECTION_CHANGED.
     */
    private EventScriptCollection eventScripts;
    /**
     * Scriptlets judged to be initial conditions, mapped to the features and trains they touch;
     * cleared and refilled on every updateScript.
     */
    private final STVEventScriptMapper<Scriptlet> initialConditions = new STVEventScriptMapper<>();
    /**
     * Every other scriptlet; it alone drives the watched and scripted decorations and the script
     * entries in feature popups.
     */
    private final STVEventScriptMapper<Scriptlet> complexScripts = new STVEventScriptMapper<>();

    /** The feature UI. */
    private final IFeatureUI featureUI = new DefaultFeatureUI()
    {
        // Every feature can be selected, whether or not it is scenario based.
        @Override
        public boolean selectable(Feature aFeature)
        {
            return true;
        }

        @Override
        public boolean allowStateChangeRequests(Feature feature)
        {
            // always fulfill requests to set feature state.
            return true;
        }

        // Scenario-based features get Edit and Delete first, and a separator is added only when
        // script entries follow them. Script entries come only from complexScripts, so
        // initial-condition scriptlets never appear in a feature popup.
        @Override
        public List<JComponent> getPopupMenuContents(MouseEvent event, Feature feature)
        {
            List<JComponent> components = new ArrayList<>();
            // Built before the feature items so the separator check below knows whether any script
            // entries exist.
            final List<JComponent> scriptItems = STVPopupMenuUtils.createScriptItemsForPopup(feature, complexScripts,
                                                                                             script -> TrackMapPanel.this.createMenuItem(script),
                                                                                             SCRIPT_NAME_COMPARATOR);
            if (feature.isScenarioBased())
            {
                // add feature menu options first, if feature is scenario based

                JMenuItem edit = new JMenuItem(CommonStrings.EDIT, EditingIcons.EDIT);
                // The lambda reads controllerManager when the item is clicked, not when it is
                // built, so it sees the value set in the constructor even though this field
                // initializer runs before the constructor body.
                edit.addActionListener(e -> controllerManager.getScenarioFeaturesController().edit(feature.getData()));

                JMenuItem delete = new JMenuItem(CommonStrings.DELETE, EditingIcons.DELETE);
                applyNegativeStyle(delete);
                delete.addActionListener(e -> controllerManager.getScenarioFeaturesController().delete(feature.getData()));

                components.add(edit);
                components.add(delete);

                if (!scriptItems.isEmpty())
                {
                    components.add(new JSeparator());
                }
            }

            components.addAll(scriptItems);
            return components;
        }

        // Picks one of the eight shared lists from three checks. For example, a feature with an
        // initial condition that is watched but not affected by a complex script gets
        // INITIAL_STATE_SET_AND_WATCHED.
        @Override
        public List<BufferedImage> decorate(Feature feature)
        {
            if (hasInitialCondition(feature))
            {
                if (isScripted(feature))
                {
                    return isWatched(feature) ? INITIAL_STATE_SET_AND_WATCHED_AND_SCRIPTED : INITIAL_STATE_SET_AND_SCRIPTED;
                }
                return isWatched(feature) ? INITIAL_STATE_SET_AND_WATCHED : INITIAL_STATE_SET;
            }

            if (isScripted(feature))
            {
                return isWatched(feature) ? WATCHED_AND_SCRIPTED : SCRIPTED;
            }

            return isWatched(feature) ? WATCHED : EMPTY;
        }

        // Looks only at initialConditions, so a feature touched only by complex scripts never
        // shows the initial-state icon.
        private boolean hasInitialCondition(Feature feature)
        {
            return initialConditions.hasItems(feature);
        }

        // Scripted means some complex script acts on the feature; scriptlets that only watch it
        // count toward isWatched instead.
        private boolean isScripted(Feature feature)
        {
            return !complexScripts.getAffectingItems(feature).isEmpty();
        }

        // Watching items from initialConditions are ignored here; only complex scripts mark a
        // feature as watched.
        private boolean isWatched(Feature feature)
        {
            return !complexScripts.getWatchingItems(feature).isEmpty();
        }

        // One entry per decoration icon, in the same order the icons are stacked in decorate.
        @Override
        public List<Pair<BufferedImage, String>> decorationLegend()
        {
            List<Pair<BufferedImage, String>> legend = new ArrayList<>(1);
            legend.add(new Pair<>(INITIAL_STATE_SET.get(0), t("Initial State Set")));
            legend.add(new Pair<>(WATCHED.get(0), t("Watched Feature")));
            legend.add(new Pair<>(SCRIPTED.get(0), t("Scripted Feature")));
            return legend;
        }
    };

    /** The train UI. */
    private final ITrainUI trainUI = new DefaultTrainUI()
    {
        // Unlike the feature popup, Edit and Delete are always offered for a train, and script
        // entries merge complex scripts with initial conditions, keeping watching and affecting
        // scriptlets apart.
        @Override
        public List<JComponent> getPopupMenuContents(MouseEvent event, Train train)
        {
            List<JComponent> components = new ArrayList<>();
            // Copying into a fresh list lets the initial-condition items be appended without
            // touching the collection the mapper returned.
            Collection<Scriptlet> watchingScripts = new ArrayList<>(complexScripts.getWatchingItems(train));
            watchingScripts.addAll(initialConditions.getWatchingItems(train));
            Collection<Scriptlet> affectingScripts = new ArrayList<>(complexScripts.getAffectingItems(train));
            affectingScripts.addAll(initialConditions.getAffectingItems(train));

            JMenuItem edit = new JMenuItem(CommonStrings.EDIT, EditingIcons.EDIT);
            // Trains are edited and deleted by ID through the trains controller, not by passing
            // the Train object.
            edit.addActionListener(e -> controllerManager.getScenarioTrainsController().edit(train.getID()));

            JMenuItem delete = new JMenuItem(CommonStrings.DELETE, EditingIcons.DELETE);
            applyNegativeStyle(delete);
            delete.addActionListener(e -> controllerManager.getScenarioTrainsController().delete(train.getID()));

            components.add(edit);
            components.add(delete);
            // The separator appears only when at least one script entry will follow, so a train
            // without scripts shows just Edit and Delete.
            if (!watchingScripts.isEmpty() || !affectingScripts.isEmpty())
            {
                components.add(new JSeparator());
            }
            components.addAll(STVPopupMenuUtils.createScriptItemsForPopup(train, watchingScripts, affectingScripts,
                                                                          script -> TrackMapPanel.this.createMenuItem(script),
                                                                          SCRIPT_NAME_COMPARATOR));
            return components;
        }
    };

    /**
     * Creates and initialize a {@link JMenuItem} from passed Scriptlet
     * @param s scriptlet
     * @return {@link JMenuItem} with script name as label and Edit/Delete options
     */
    private JMenuItem createMenuItem(Scriptlet s)
    {
        // Returns a JMenu, a JMenuItem subclass, so each scriptlet appears as a submenu named
        // after it with its own Edit and Delete entries.
        JMenu script = new JMenu(s.getName());
        JMenuItem edit = new JMenuItem(CommonStrings.EDIT, EditingIcons.EDIT);
        edit.addActionListener(l -> controllerManager.getScriptedEventsController().edit(s));
        JMenuItem delete = new JMenuItem(CommonStrings.DELETE, EditingIcons.DELETE);
        applyNegativeStyle(delete);
        // Delete receives this panel along with the scriptlet, the same call the script icon popup
        // makes.
        delete.addActionListener(l -> controllerManager.getScriptedEventsController().delete(s, TrackMapPanel.this));
        script.add(edit);
        script.add(delete);
        return script;
    }

    /** The controller maintainer. */
    private final ControllerManager controllerManager;

    /**
     * Creates a new instance of {@code TrackMapPanel}.
     *
     * @param aControllerManager the controller manager to gain access to controllers
     */
    public TrackMapPanel(ControllerManager aControllerManager)
    {
        // A single GridBagLayout cell holds the track view.
        super(new GridBagLayout());

        // Fails at construction if no controller manager is given, since every menu action depends
        // on it.
        controllerManager = requireNonNull(aControllerManager);

        // initialise the map with an empty model
        trackMapModel = new TrackMapModel();
        // Routes state changes requested on the map. The int state ID is turned into the type's
        // state data first; scenario-based features are changed through the features controller,
        // while other features get an initial-condition scriptlet instead.
        trackMapModel.setStateChangeCallback(new IStateChangeCallback()
        {
            @Override
            public void stateChanged(Feature feature, int newState)
            {
                // set feature state
                if (feature.isScenarioBased())
                {
                    aControllerManager.getScenarioFeaturesController().setFeatureState(feature.getData(),
                                                                                       feature.getType().getStateById(newState));
                }
                else
                {
                    setInitialFeatureState(feature, feature.getType().getStateById(newState));
                }
            }
        });

        // Combines a mute-feature editor with a track editor. The first lambda applies each
        // connective feature and state pair as an initial state; the second supplies the context
        // menu for a clicked segment position.
        final MultipleTypeSelectionEditor selectionEditor = new MultipleTypeSelectionEditor();
        final TrackMapSelectionEditor trackSelectionEditor = new TrackMapSelectionEditor(
            p ->
            {
                for (Pair<Feature, FeatureTypeStateData> ps : p.getConnectiveFeatures())
                {
                    setInitialFeatureState(ps.getFirst(), ps.getSecond());
                }
            },
            p -> createEditorMenuItems(aControllerManager, p));
        selectionEditor.addSubEditor(new MuteFeatureSelectionEditor());
        selectionEditor.addSubEditor(trackSelectionEditor);
        // The view is built on the shared trackMapModel with the feature and train UIs above, so
        // decorations and popups come from this panel's mappers.
        trackPanelView = new TrackPanelView(trackMapModel, false, selectionEditor, featureUI, trainUI);

        // Weights of 1.0 with BOTH fill let the track view take all the panel's space.
        add(trackPanelView, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.ZERO_INSETS, 0, 0));

        // register scenario listener
        ScenarioManager.getInstance().addModelListener(currentScenarioListener, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true);
    }

    /**
     * Builds the context menu for a track position: train entries first, then a separator only if
     * any train entry was added, then Add Feature, then a Position Marker entry. For example, when
     * neither train kind can be added the menu starts directly with Add Feature.
     */
    private List<JComponent> createEditorMenuItems(ControllerManager controllerManager,
                                                              SegmentPosition pos)
    {
        final List<JComponent> items = new ArrayList<>();

        // Add train menu entries
        final ScenarioTrainsController trainsController = controllerManager.getScenarioTrainsController();
        // Each train kind is offered only when the trains controller allows it; true here matches
        // the simulated-train label and false the automatic one.
        if (trainsController.canAddTrain(true))
        {
            final JMenuItem addSimTrain = new JMenuItem(t("Add Simulated Train Here..."), TRAIN);
            addSimTrain.addActionListener(e -> {trainsController.addTrainRequest(true, pos);});
            items.add(addSimTrain);
        }
        if (trainsController.canAddTrain(false))
        {
            final JMenuItem addAutoTrain = new JMenuItem(t("Add Automatic Train Here..."), TRAIN);
            addAutoTrain.addActionListener(e -> {trainsController.addTrainRequest(false, pos);});
            items.add(addAutoTrain);
        }

        if (!items.isEmpty())
        {
            items.add(new JSeparator());
        }

        // Add feature menu entries
        final JMenuItem addFeature = new JMenuItem(t("Add Feature Here..."), SignalTrackViewerIcons.FEATURE);
        addFeature.addActionListener(e ->
        {
            controllerManager.getScenarioFeaturesController().addRequest(pos);
        });
        items.add(addFeature);

        // The marker entry is added only when the network currently in trackMapModel defines a
        // type with this exact name, and the lookup runs each time the menu is built.
        final FeatureType markerType = trackMapModel.getTrackNetwork().getFeatureType("Position Marker");
        if (markerType != null)
        {
            // The label takes the type name through FeatureTypesI18N, while the request below
            // passes the raw type name.
            final JMenuItem addMarker = new JMenuItem(t("Add {0} Here...", FeatureTypesI18N.getText("Position Marker")), PIN);
            addMarker.addActionListener(e ->
            {
                controllerManager.getScenarioFeaturesController().addRequest("Position Marker", pos);
            });
            items.add(addMarker);
        }

        return items;
    }

    /**
     * Sets the initial feature state.
     *
     * @param feature the feature itself
     * @param newState the new state of the feature
     */
    private void setInitialFeatureState(Feature feature, FeatureTypeStateData newState)
    {
        // Every existing initial-condition scriptlet for the feature is removed from eventScripts,
        // and the map state is reset to the feature's initial state, before any new one is added,
        // so at most one remains from this method.
        for (Scriptlet existingScript : initialConditions.getItems(feature))
        {
            // Null entries from the mapper are skipped.
            if (existingScript != null)
            {
                eventScripts.remove(existingScript);
                trackMapModel.setFeatureState(feature, feature.getInitialState(), feature.getInitialUserState());
            }
        }

        // Types with a user state are compared against the initial user state, others against the
        // initial state. If the chosen state equals this default, the old scriptlet is removed and
        // none is added, which puts the feature back to its default.
        FeatureTypeStateData defaultState = feature.getType().hasUserState() ? feature.getInitialUserState() : feature.getInitialState();
        if (!Objects.equals(defaultState, newState))
        {
            // The new scriptlet holds a single SetFeatureStateAction and is named after the
            // feature through the localised message pattern.
            Action setFeatureState = new SetFeatureStateAction(0, feature.getData(), newState);
            Scriptlet newScriptlet = ImmediateScriptletUtils.createImmediateScriptlet(MessageFormat.format(t("Initial State for {0}"), feature.getName()),
                                                                                      asList(setFeatureState));
            eventScripts.add(newScriptlet);
        }

        // The scenario is marked modified even when the new state matched the default and only
        // removals, or nothing, happened.
        ScenarioManager.getInstance().setModified();
    }

    /** Listens for changes of the current scenario. */
    private IModelListener currentScenarioListener = new IModelListener()
    {
        @Override
        public void update(Model model, Enum<?> whatChanged)
        {
            // Detaches from the previous scenario model and script collection before attaching to
            // the new ones, so their events stop reaching this panel; clearing trackNetworkData
            // makes updateScript stop early until the new track is loaded.
            if (currentScenarioModel != null)
            {
                currentScenarioModel.removeModelListener(scenarioChangeListener, SCENARIO_TRACKNETWORK_CHANGED);
                currentScenarioModel.removeModelListener(scenarioChangeListener, SCENARIO_TRAINS_CHANGED);
                currentScenarioModel.removeModelListener(scenarioChangeListener, SCENARIO_TRACKNETWORKFEATURES_CHANGED);

                trackNetworkData = null;
            }

            if (eventScripts != null)
            {
                eventScripts.removeModelListener(scenarioChangeListener);
            }

            ScenarioManager scenarioManager = ScenarioManager.getInstance();

            // The new current scenario model is used without a null check.
            currentScenarioModel = scenarioManager.getCurrentScenarioModel();
            // One listener serves all three scenario change kinds and the script collection; its
            // update method dispatches on whatChanged.
            currentScenarioModel.addModelListener(scenarioChangeListener, SCENARIO_TRACKNETWORK_CHANGED, true);
            currentScenarioModel.addModelListener(scenarioChangeListener, SCENARIO_TRAINS_CHANGED, false);
            currentScenarioModel.addModelListener(scenarioChangeListener, SCENARIO_TRACKNETWORKFEATURES_CHANGED, false);

            eventScripts = scenarioManager.getCurrentEventScripts();
            eventScripts.addModelListener(scenarioChangeListener, EventScriptCollection.Change.COLLECTION_CHANGED, true);
        }
    };

    /** Listens for changes to currently modified scenario. */
    private IModelListener scenarioChangeListener = new IModelListener()
    {
        @Override
        public void update(Model model, Enum<?> whatChanged)
        {
            // Track network and feature changes both rebuild the whole track, which also refreshes
            // trains and scripts.
            if (whatChanged == SCENARIO_TRACKNETWORK_CHANGED || whatChanged == SCENARIO_TRACKNETWORKFEATURES_CHANGED)
            {
                updateTrack();
            }
            else if (whatChanged == SCENARIO_TRAINS_CHANGED)
            {
                updateTrains();
            }
            else if (whatChanged == EventScriptCollection.Change.COLLECTION_CHANGED)
            {
                updateScript();
            }

            // Runs after every event, handled or not, so feature decorations follow the rebuilt
            // mappings.
            if (trackPanelView != null)
            {
                trackPanelView.updateFeatureUI();
            }
        }

        // Fetches the network with its features and pushes it to the view; if it is null, the
        // view, trains and scripts are left as they were. A new network invalidates trains and
        // script mappings, so both are rebuilt after it.
        private void updateTrack()
        {
            trackNetworkData = currentScenarioModel.getTrackNetworkDataWithFeatures();
            if (trackNetworkData != null)
            {
                trackPanelView.setTrackNetworkData(trackNetworkData);
                updateTrains();
                updateScript();
            }
        }

        // Removes every train from the map and re-adds the scenario's trains, a full rebuild
        // rather than a diff.
        private void updateTrains()
        {
            for (Train t : trackMapModel.getTrains())
            {
                trackMapModel.removeTrainFromTrack(t.getID());
            }
            trackMapModel.addTrainsToTrack(currentScenarioModel.getTrains());
        }

        private void updateScript()
        {

            // Feature IDs that had initial conditions are captured before the maps are reset, so
            // features that lose theirs can be put back to their default state below.
            Collection<Integer> prevInitialStateFeatures = initialConditions.getAffectedFeatureIds();
            initialConditions.resetMaps();
            complexScripts.resetMaps();
            // Only this panel's EditableScriptIcon icons are removed; other association icons on
            // the map stay.
            trackMapModel.removeTrackAssociationIcons(EditableScriptIcon.class);

            // With no track network the mappings and script icons stay empty.
            if (trackNetworkData == null)
                return;

            TrackNetwork track = trackMapModel.getTrackNetwork();

            // A Scenario is assembled from the current model, trains, viewpoints and scripts so
            // that isInitialCondition can judge each scriptlet against the whole scenario; the
            // second argument is the negated core flag.
            Scenario scenario = new Scenario(
                    currentScenarioModel.getScenarioName(),
                    !currentScenarioModel.getCoreScenario(),
                    currentScenarioModel.getInitialDate(),
                    trackNetworkData,
                    TrainsModel.getInstance().getScenarioTrainDocuments(),
                    ViewpointsModel.getInstance().getScenarioViewpoints(),
                    eventScripts);

            for (Scriptlet scriptlet : eventScripts.getScriptlets())
            {
                // Every scriptlet gets its association icons, whichever mapper it lands in.
                trackMapModel.addTrackAssociationIcons(ScriptAssociationIcon.forScriptlet(scriptlet, (position, aScriptlet) -> new EditableScriptIcon(position, aScriptlet)));

                // Each scriptlet goes into exactly one of the two mappers.
                boolean initialCondition = ImmediateScriptletUtils.isInitialCondition(scriptlet, scenario);
                if (initialCondition)
                {
                    initialConditions.mapScriptlet(scriptlet, scriptlet);
                    for (Action action : scriptlet.getActions())
                    {
                        if (action instanceof SetFeatureStateAction)
                        {
                            SetFeatureStateAction setFeatureAction = (SetFeatureStateAction)action;
                            Feature feature = track.getFeature(setFeatureAction.getFeature().getID());
                            // The state is applied only when the feature exists on the current
                            // track and its current state name differs from the one the action
                            // sets.
                            if (feature != null && feature.getCurrentState().getName() != setFeatureAction.getFeatureState().getName())
                            {
                                trackMapModel.setFeatureState(feature.getID(), setFeatureAction.getFeatureState().getID(), true);
                            }
                        }
                    }
                }
                else
                {
                    complexScripts.mapScriptlet(scriptlet, scriptlet);
                }
            }

            // Restores features whose initial condition disappeared. For example, if feature 7 had
            // an initial-state scriptlet that was deleted, 7 is in the earlier list but no longer
            // has affecting items, so it is set to its type's default state.
            for (Integer featureId : prevInitialStateFeatures)
            {
                if (initialConditions.getFeatureAffectingItems(featureId).isEmpty())
                {
                    Feature feature = track.getFeature(featureId);
                    // the feature may no longer exist on the current track
                    if (feature != null)
                    {
                        trackMapModel.setFeatureState(feature, feature.getType().getDefaultState(), true);
                    }
                }
            }
        }
    };


    /**
     * Script association icon whose popup offers Edit and Delete for its scriptlet through the
     * scripted events controller; updateScript creates one per scriptlet position and removes them
     * all by class.
     */
    private final class EditableScriptIcon extends ScriptAssociationIcon
    {
        private EditableScriptIcon(SegmentPosition aPosition, Scriptlet aScriptlet)
        {
            super(aPosition, aScriptlet);
        }

        @Override
        public ScreenUsage<Scriptlet> toScreenUsage()
        {
            // Each call builds a fresh screen usage, and its menu actions read the icon's
            // scriptlet when clicked.
            return new ScriptAssociationIconScreenUsage(getScriptlet())
            {
                @Override
                protected List<JComponent> getPopupMenuContents()
                {
                    ArrayList<JComponent> components = new ArrayList<>();

                    JMenuItem edit = new JMenuItem(CommonStrings.EDIT, EditingIcons.EDIT);
                    edit.addActionListener(
                        e -> controllerManager.getScriptedEventsController().edit(EditableScriptIcon.this.getScriptlet()));

                    JMenuItem delete = new JMenuItem(CommonStrings.DELETE, EditingIcons.DELETE);
                    applyNegativeStyle(delete);
                    delete.addActionListener(
                        e -> controllerManager.getScriptedEventsController().delete(EditableScriptIcon.this.getScriptlet(), TrackMapPanel.this));

                    components.add(edit);
                    components.add(delete);

                    return components;
                }
            };
        }
    }

}
