/*
 * Builds the scenario editor: a tabbed pane of editing panels, a message line and save-as, save,
 * delete and clear buttons, all kept in step with the ScenarioManager singleton. The constructor
 * registers feedback sources with the controller and builds the tabs. Optional tabs are added only
 * when their registry flag allows. Only after the tabs exist does it subscribe to manager changes.
 * Each change recomputes which tabs are enabled and which buttons are shown and enabled, from the
 * track state, plugin rules, the current scenario action and the user's privileges. Save and
 * delete go through the controller, and the manager's success events show a dialog and clear the
 * editor; clearing asks before discarding modifications and then runs the close callback.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.eventscript.gui.icon.EventScriptIcons;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IScenarioBuilderRules;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ScenariosController;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsPanel;
import com.symelin.simulatormanager.scenariobuilder.eventscript.ScriptedEventsPanel;
import com.symelin.simulatormanager.scenariobuilder.feature.FeaturesPanel;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioFeaturesPanel;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinkingPanel;
import com.symelin.simulatormanager.scenariobuilder.gui.icon.ScenarioBuilderIcons;
import com.symelin.simulatormanager.scenariobuilder.gui.model.BasicEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.ScenarioAction;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.scenariobuilder.trackmap.TrackMapPanel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsPanel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import static com.symelin.gui.components.MessagePanel.IconType.INFO;
import static com.symelin.gui.layout.Layout.DEFAULT_INSETS;
import static com.symelin.gui.layout.Layout.createSaveDeleteClearPanel;
import static com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons.FEATURE;
import static com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons.MAP;
import static com.symelin.signaltrackviewer.gui.icon.TrainIcons.TRAIN;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.Change.CURRENT_SCENARIO_CHANGED;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.Change.FEEDBACK_CHANGED;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.Change.SCENARIO_DELETED_OK;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.Change.SCENARIO_SAVED_OK;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.Change.SCENARIO_TRACK_LOCKED_IN_CHANGED;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.ScenarioAction.COPY;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.ScenarioAction.DELETE;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.ScenarioAction.MODIFY;
import static com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager.ScenarioAction.NEW;
import static com.symelin.simulatormanager.types.Privilege.CORE_SCENARIO_EDIT;
import static com.symelin.simulatormanager.types.Privilege.SCENARIO_COPY;
import static com.symelin.simulatormanager.types.Privilege.SCENARIO_DELETE;
import static com.symelin.simulatormanager.types.Privilege.SCENARIO_EDIT;
import static com.symelin.simulatormanager.types.Privilege.SCENARIO_NEW;
import static java.util.Objects.requireNonNull;

/**
 * Tab panel for scenario edit.
 */
final class ScenarioEditPanel
        extends JPanel
        implements IModelListener {

    /**
     * Shared tracer; the panel uses it only for the debug line written while tab states are
     * recomputed.
     */
    public static final Tracer tracer
            = Tracer.getInstance();

    /**
     * Receives feedback sources plus save, delete, clear and scenario-action requests; all editing
     * work is delegated to it.
     */
    private final ScenariosController sController;

    /**
     * Assigned after jbInit in the constructor, so jbInit and anything it calls must not use it.
     */
    private final ScenarioManager scenarioManager;

    /**
     * Privileges are queried on every button and warning update, not cached, so a change in
     * privileges shows up on the next manager event.
     */
    private final PrivilegeManager privilegeManager = PrivilegeManager.getInstance();

    /**
     * Run by clearEditor only after the user has accepted losing changes and the editor has been
     * reset.
     */
    private final Runnable onClose;

    /**
     * Plugin rules asked, per tab name, whether a tab may be edited for the current scenario; only
     * FULL permission enables a tab.
     */
    private final IScenarioBuilderRules rules =
            PluginManager.getInstance().getScenarioBuilderRules();

    /**
     * Maps tab title to panel for every tab actually added. It is used to reject duplicate plugin
     * tab names and to find a tab's name for the rules lookup. Tabs switched off in the registry
     * are never put here.
     */
    private final Map<String, JPanel> tabs = new HashMap<>();

    private final JTabbedPane scenariosTabbedPane = new DarkenedTabbedPane();

    private final ScenarioDetailsPanel scenarioDetailsPanel;

    private final TrackMapPanel trackMapPanel;

    private final ScriptedEventsPanel scenarioEventsPanel;

    /**
     * Typed as plain panels because they are only ever added as tabs.
     */
    private final JPanel scenarioFeaturesPanel;
    private final JPanel scenarioTrainsPanel;
    private final JPanel viewpointsPanel;

    /**
     * Unlike most other panels, these two are built without the controller manager.
     */
    private final JPanel radioFeaturesPanel = new RadioFeaturesPanel();

    private final JPanel featureStateLinkingPanel = new FeatureStateLinkingPanel();

    /**
     * Local feedback model carrying the read-only warnings set in showWarnings; it is registered
     * with the controller as one more feedback source.
     */
    private final IEditorFeedbackModel feedback;

    /**
     * Shows the manager's current feedback message whenever FEEDBACK_CHANGED arrives.
     */
    private final MessagePanel messagePanel = new MessagePanel();

    private final JButton saveAsButton = Buttons.createPersistNewButton();

    private final JButton saveButton = Buttons.createPersistCurrentButton();

    private final JButton deleteButton = Buttons.createDeleteCurrentButton();

    private final JButton clearAllButton = Buttons.createDiscardEditsButton();

    /**
     * Each argument is required non-null; a null controller or close callback fails here rather
     * than at first use.
     */
    ScenarioEditPanel(
            final ScenariosController aScenariosController,
            final ControllerManager aControllerManager,
            final Runnable aOnClose) {

        sController = requireNonNull(aScenariosController);
        onClose = requireNonNull(aOnClose);

        // The details and trains controllers become feedback sources so their validation feeds the
        // combined scenario feedback.
        sController.addFeedbackSource(aControllerManager.getScenarioDetailsController());
        sController.addFeedbackSource(aControllerManager.getScenarioTrainsController());

        scenarioDetailsPanel = new ScenarioDetailsPanel(aControllerManager);
        trackMapPanel = new TrackMapPanel(aControllerManager);
        scenarioTrainsPanel = new TrainsPanel(aControllerManager);
        scenarioEventsPanel = new ScriptedEventsPanel(aControllerManager);
        scenarioFeaturesPanel = new FeaturesPanel(aControllerManager);
        viewpointsPanel = new ViewpointsPanel(aControllerManager);

        // The model is created and put in context before being registered as a source.
        feedback = new BasicEditorFeedbackModel();
        feedback.create();
        feedback.setInContext(true);
        sController.addFeedbackSource(feedback);

        // Tabs and buttons are built before any listener is registered, so update never runs
        // against a half-built panel.
        jbInit();

        scenarioManager = ScenarioManager.getInstance();
        // Listens for save and delete success, scenario switches, track lock-in changes and
        // feedback changes; update dispatches each of these.
        scenarioManager.addModelListener(this, SCENARIO_SAVED_OK, false);
        scenarioManager.addModelListener(this, SCENARIO_DELETED_OK, false);
        scenarioManager.addModelListener(this, CURRENT_SCENARIO_CHANGED, true);
        scenarioManager.addModelListener(this, SCENARIO_TRACK_LOCKED_IN_CHANGED, true);
        scenarioManager.addModelListener(this, FEEDBACK_CHANGED, true);
    }

    private void jbInit() {
        setLayout(new GridBagLayout());

        final Registry registry = Registry.getInstance();

        // The details tab is added unconditionally, so the tabbed pane always has at least one tab
        // and index 0 always exists.
        setNameAndAddTab(scenarioDetailsPanel, ScenarioBuilderIntroPanel.DETAILS_TAB_NAME, ScenarioBuilderIcons.DETAILS);
        // The track map falls back to the legacy "initFeatureStateActive" flag when
        // "trackMapActive" is not set.
        setNameAndAddTabIfActive(trackMapPanel, ScenarioBuilderIntroPanel.TRACK_MAP_TAB_NAME, MAP,
                registry, "trackMapActive", "initFeatureStateActive");
        setNameAndAddTabIfActive(scenarioTrainsPanel, ScenarioBuilderIntroPanel.TRAINS_TAB_NAME, TRAIN,
                registry, "trainsActive");
        setNameAndAddTabIfActive(scenarioEventsPanel, ScenarioBuilderIntroPanel.SCRIPTED_EVENTS_TAB_NAME, EventScriptIcons.SCRIPT,
                registry, "scriptedEventsActive");
        setNameAndAddTabIfActive(scenarioFeaturesPanel, ScenarioBuilderIntroPanel.FEATURES_TAB_NAME, FEATURE,
                registry, "featuresActive");
        // These two tabs are added without an icon.
        setNameAndAddTabIfActive(featureStateLinkingPanel, ScenarioBuilderIntroPanel.FSL_TAB_NAME,
                registry, "featureStateLinkingActive");
        setNameAndAddTabIfActive(radioFeaturesPanel, ScenarioBuilderIntroPanel.RADIO_AREA_TAB_NAME,
                registry, "radioAreasActive");
        setNameAndAddTabIfActive(viewpointsPanel, ScenarioBuilderIntroPanel.VIEWPOINTS_TAB_NAME, ScenarioBuilderIcons.CAMERA_VIEW,
                registry, "cameraViewpointsActive");

        // disable all tabs to start with
        for (int i = 0; i < scenariosTabbedPane.getTabCount(); ++i) {
            // Tabs stay disabled until a CURRENT_SCENARIO_CHANGED or track lock-in event
            // recomputes them.
            scenariosTabbedPane.setEnabledAt(i, false);
            // also disable the tab itself
            scenariosTabbedPane.getComponentAt(i).setEnabled(false);
        }

        // At start only save-as may be enabled, and only with SCENARIO_NEW; save and delete wait
        // for updateButtonStates, and clear is always usable.
        saveAsButton.setEnabled(privilegeManager.hasPrivilege(SCENARIO_NEW));
        saveAsButton.addActionListener(e -> saveAsButton_actionPerformed());

        saveButton.setEnabled(false);
        saveButton.addActionListener(e -> saveButton_actionPerformed());

        deleteButton.setEnabled(false);
        deleteButton.addActionListener(e -> deleteButton_actionPerformed());

        clearAllButton.addActionListener(e -> clearAllButton_actionPerformed());

        final JPanel buttonPanel = createSaveDeleteClearPanel(saveAsButton, saveButton, deleteButton, clearAllButton);

        // The tabs fill row 0 and take all spare height. The messages sit in row 1 and the buttons
        // in row 2; gridy, not the order of the add calls, sets the rows.
        add(scenariosTabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, DEFAULT_INSETS, 0, 0));
        add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d,
                GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, DEFAULT_INSETS, 0, 0));

        add(messagePanel, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, DEFAULT_INSETS, 0, 0));
    }

    /**
     * Used only for the details tab, which is always shown; it records the tab in the name map
     * like the conditional variant.
     */
    private void setNameAndAddTab(JPanel tab, String name, Icon icon) {
        tab.setName(name);
        scenariosTabbedPane.addTab(name, icon, tab);
        tabs.put(name, tab);
    }

    /**
     * Overload for tabs without an icon.
     */
    private void setNameAndAddTabIfActive(JPanel tab, String name, Registry registry, String activeKey) {
        setNameAndAddTabIfActive(tab, name, null, registry, activeKey);
    }

    /**
     * Overload where the flag has no separate legacy key, so both lookups read the same key and an
     * unset key defaults to true.
     */
    private void setNameAndAddTabIfActive(JPanel tab, String name, Icon icon, Registry registry, String activeKey) {
        setNameAndAddTabIfActive(tab, name, icon, registry, activeKey, activeKey);
    }

    /*
    The active flag is read from activeKey; when that key is not set,
    the value of the legacy registry key is used instead.
     */
    private void setNameAndAddTabIfActive(JPanel tab, String name, Icon icon,
                                          Registry registry, String activeKey, String legacyKey) {
        // The inner lookup is the default for the outer one. If activeKey is set, its value
        // decides. If it is unset and legacyKey is false, the result is false and the tab is
        // skipped. If neither key is set, the tab is shown.
        if (registry.getBoolean("simulatormanager.scenarioBuilder", activeKey,
                registry.getBoolean("simulatormanager.scenarioBuilder", legacyKey, true))) {
            tab.setName(name);
            scenariosTabbedPane.addTab(name, icon, tab);
            tabs.put(name, tab);
        }
    }

    @Override
    public void update(Model model, Enum<?> whatChanged) {
        if (model instanceof ScenarioManager) {

            if (whatChanged == SCENARIO_TRACK_LOCKED_IN_CHANGED) {
                // A lock-in change only affects which tabs are editable, not the buttons.
                updateTabStates();
            } else if (whatChanged == SCENARIO_SAVED_OK) {
                savedOK();
            } else if (whatChanged == SCENARIO_DELETED_OK) {
                deletedOK();
            } else if (whatChanged == CURRENT_SCENARIO_CHANGED) {
                // Warnings are set before tabs and buttons are refreshed for the newly selected
                // scenario.
                showWarnings();
                updateTabStates();
                updateButtonStates();
            } else if (whatChanged == FEEDBACK_CHANGED) {
                // The message shown is the manager's combined feedback, and the same feedback's
                // saveable flag gates the buttons.
                messagePanel.setMessage(scenarioManager.getFeedback().getMessage());
                updateButtonStates();
            }
        }
    }

    /**
     * Adds a plugin tab that starts disabled, like the built-in ones, until the next tab-state
     * update applies the rules to it. A name already in the map throws IllegalArgumentException.
     * Unlike the built-in tabs, setName is not called on the panel.
     */
    public void addPage(String name, @Nullable Icon optionalIcon, JPanel pluginPanel) {
        if (tabs.containsKey(name)) {
            throw new IllegalArgumentException(String.format("A tab with the name %s has already been added.", name));
        }
        // The tab count before adding is the index the new tab will get. For example, with 8 tabs
        // the new one lands at index 8 and is disabled there.
        int tabCount = scenariosTabbedPane.getTabCount();
        if (optionalIcon != null) {
            scenariosTabbedPane.addTab(name, optionalIcon, pluginPanel);
        } else {
            scenariosTabbedPane.addTab(name, pluginPanel);
        }
        tabs.put(name, pluginPanel);
        scenariosTabbedPane.setEnabledAt(tabCount, false);
        scenariosTabbedPane.getComponentAt(tabCount).setEnabled(false);
    }

    /**
     * Recomputes which tabs are enabled, then selects the first enabled one.
     */
    private void updateTabStates() {
        ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();

        boolean enableTabs = false;
        // Non-detail tabs can only be enabled when the scenario has a track network and the
        // manager reports the track as locked in.
        if (scenarioModel.getTrackNetwork() != null) {
            if (scenarioManager.isTrackLockedIn()) {
                enableTabs = true;
            }
        }

        tracer.debug("Enabling tabs...");
        for (int i = 0; i < scenariosTabbedPane.getTabCount(); ++i) {
            Component tab = scenariosTabbedPane.getComponentAt(i);
            boolean enableThisTab = false;
            // The details tab is enabled in every case, so the user can always reach it to set the
            // track.
            if (tab.equals(scenarioDetailsPanel)) {
                enableThisTab = true;
            } else if (enableTabs) {
                // Reverse lookup of the tab's name by its panel; a panel missing from the map gets
                // "" and is passed to the rules as such.
                String name = tabs.entrySet().stream()
                        .filter(e -> e.getValue().equals(tab))
                        .findFirst().map(Map.Entry::getKey).orElse("");
                // Any permission other than FULL leaves the tab disabled.
                enableThisTab = rules.tabPermissions(name, scenarioModel) == IScenarioBuilderRules.Permission.FULL;
            }
            // Both the tab header and its panel are toggled, so the panel's own enabled state
            // matches its tab.
            scenariosTabbedPane.setEnabledAt(i, enableThisTab);
            // also enable the tab itself
            tab.setEnabled(enableThisTab);
        }
        // Reselects so the view never stays on a tab that has just been disabled.
        showDefaultTab();

    }

    /**
     * Selects the first enabled tab. With only details enabled, index 0 is chosen. If none is
     * enabled, index 0 is selected anyway; it exists because the details tab is always added.
     */
    void showDefaultTab() {
        // set the panel so that the first enabled tab is visible
        boolean noneEnabled = true;
        for (int i = 0; i < scenariosTabbedPane.getTabCount(); ++i) {
            if (scenariosTabbedPane.isEnabledAt(i)) {
                scenariosTabbedPane.setSelectedIndex(i);
                noneEnabled = false;
                break;
            }
        }
        // if no tab was enabled, set the panel back to
        // the first tab anyway
        if (noneEnabled) {
            scenariosTabbedPane.setSelectedIndex(0);
        }
    }

    /**
     * Derives visibility and enabled state of save, save-as and delete from the scenario action
     * and privileges. A null scenario leaves all three flags false, which hides every button.
     */
    private void updateButtonStates() {
        ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();

        boolean saveAllowed = false;
        boolean deleteAllowed = false;
        boolean saveAsAllowed = false;

        if (scenarioModel != null) {
            ScenarioAction action = scenarioManager.getScenarioAction();

            // Each action grants only its own button rights. NEW and COPY allow save-as only,
            // MODIFY allows save plus save-as, and DELETE allows delete only.
            if (NEW.equals(action)) {
                // simple new button
                saveAsAllowed = privilegeManager.hasPrivilege(SCENARIO_NEW);
            } else if (COPY.equals(action)) {
                // copy button
                saveAsAllowed = privilegeManager.hasPrivilege(SCENARIO_COPY);
            } else if (MODIFY.equals(action)) {
                // save button
                if (privilegeManager.hasPrivilege(SCENARIO_EDIT)) {
                    saveAllowed = true;
                    // save as new copy
                    saveAsAllowed = privilegeManager.hasPrivilege(SCENARIO_NEW);
                }
            } else if (DELETE.equals(action)) {
                // Delete needs SCENARIO_DELETE, a scenario not used by a replay session, and
                // CORE_SCENARIO_EDIT when the scenario is a core one.
                if (privilegeManager.hasPrivilege(SCENARIO_DELETE)
                        && !scenarioModel.isReplayableSessionScenario()
                        && (!scenarioModel.getCoreScenario() || privilegeManager.hasPrivilege(CORE_SCENARIO_EDIT))) {
                    // delete button
                    deleteAllowed = privilegeManager.hasPrivilege(SCENARIO_DELETE);
                }
            }
        }

        // Save and save-as share visibility. With NEW and SCENARIO_NEW, both buttons are visible
        // but only save-as is enabled, because saveAllowed stays false.
        saveButton.setVisible(saveAllowed || saveAsAllowed);
        saveAsButton.setVisible(saveAllowed || saveAsAllowed);
        deleteButton.setVisible(deleteAllowed);
        // Even allowed buttons stay disabled while the combined feedback says the scenario is not
        // saveable; this gates delete too.
        boolean saveable = scenarioManager.getFeedback().isSaveable();
        saveButton.setEnabled(saveable && saveAllowed);
        saveAsButton.setEnabled(saveable && saveAsAllowed);
        deleteButton.setEnabled(saveable && deleteAllowed);
    }

    /**
     * Builds the read-only warning for the current scenario. It is an INFO message explaining why
     * saving or deleting is blocked, with the second argument true for the modify cases and false
     * for the delete cases.
     */
    private void showWarnings() {
        EditorFeedback editorFeedback = EditorFeedback.OK;
        ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();
        if (scenarioModel != null) {
            ScenarioAction action = scenarioManager.getScenarioAction();
            // Warnings only appear when the user holds the privilege for the action; without it,
            // the buttons are already hidden and no message is needed.
            if (MODIFY.equals(action)) {
                if (privilegeManager.hasPrivilege(SCENARIO_EDIT)) {
                    if (scenarioModel.isReplayableSessionScenario()) {
                        editorFeedback = new EditorFeedback(new MessagePanel.Message(t("This Scenario is used in a Replay Session and changes to it cannot be saved. You may still make changes and select Save as New."), INFO), true);
                    } else if (scenarioModel.getCoreScenario()
                            && !privilegeManager.hasPrivilege(CORE_SCENARIO_EDIT)) {
                        editorFeedback = new EditorFeedback(new MessagePanel.Message(t("This is a Core Training Scenario and changes to it cannot be saved. You may still make changes and select Save as New."), INFO), true);
                    }
                }
            } else if (DELETE.equals(action)) {
                if (privilegeManager.hasPrivilege(SCENARIO_DELETE)) {
                    if (scenarioModel.isReplayableSessionScenario()) {
                        editorFeedback = new EditorFeedback(new MessagePanel.Message(t("This Scenario is used in a Replay Session and cannot be deleted."), INFO), false);
                    } else if (scenarioModel.getCoreScenario()
                            && !privilegeManager.hasPrivilege(CORE_SCENARIO_EDIT)) {
                        editorFeedback = new EditorFeedback(new MessagePanel.Message(t("This is a Core Training Scenario and cannot be deleted."), INFO), false);
                    }
                }
            }
        }
        // Always set, so a warning from a previous scenario is replaced by OK when none applies.
        feedback.setFeedback(editorFeedback);
    }

    /**
     * Runs after the manager confirms the save. The modal dialog is shown first, and clearEditor
     * may then ask again if the manager still reports modifications.
     */
    private void savedOK() {
        // Show a message when save complete
        JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Scenario saved successfully."),
                t("Scenario Builder"), JOptionPane.INFORMATION_MESSAGE);

        // now clear the panel ready for another one
        clearEditor();
    }

    /**
     * Same flow as savedOK, for a confirmed delete.
     */
    private void deletedOK() {
        // Show a message when delete complete
        JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), t("Scenario deleted successfully."),
                t("Scenario Builder"), JOptionPane.INFORMATION_MESSAGE);

        // now clear the panel ready for another one
        clearEditor();
    }

    /**
     * True asks the controller to store a new scenario rather than overwrite the current one.
     */
    private void saveAsButton_actionPerformed() {
        saveScenario(true);
    }

    private void saveButton_actionPerformed() {
        saveScenario(false);
    }

    /**
     * Does nothing unless the feedback is saveable. It also refuses when TrainsModel has no
     * simulated train, showing an error instead. Success is reported later through
     * SCENARIO_SAVED_OK, not by a return value.
     */
    private void saveScenario(boolean saveAsNew) {

        if (scenarioManager.getFeedback().isSaveable()) {
            // check we have at least a simulated train
            final TrainsModel trainModel = TrainsModel.getInstance();
            if (trainModel.simulatedTrainCount() == 0) {
                JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
                        t("You need to specify at least one Simulated Train in a Scenario."),
                        t("No Simulated Trains"), JOptionPane.ERROR_MESSAGE);
            } else {
                sController.saveScenario(saveAsNew);
            }
        }
    }

    /**
     * Only an explicit Yes deletes; No or closing the dialog leaves the scenario untouched.
     */
    private void deleteButton_actionPerformed() {
        // Ask "are you sure?"
        int ret = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(),
                t("Are you sure?"), t("Delete Scenario"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        if (ret == JOptionPane.YES_OPTION) {
            sController.deleteScenario();
        }
    }

    private void clearAllButton_actionPerformed() {
        clearEditor();
    }

    /**
     * Checks if there are any mods.
     *
     * @return JOptionPane.OK_OPTION if yes and they wish to go ahead or there are no mods to lose,
     * JOptionPane.NO_OPTION if no
     */
    private int checkForMods() {
        // Starts as OK so an unmodified scenario passes without a prompt. A Yes answer also yields
        // OK_OPTION, since YES_OPTION and OK_OPTION are both 0 in Swing. Closing the dialog gives
        // CLOSED_OPTION, which counts as a refusal.
        int ok = JOptionPane.OK_OPTION;

        if (scenarioManager.isModified()) {
            ok = JOptionPane.showConfirmDialog(this,
                    t("All unsaved changes will be lost. Are you sure you want to continue?"),
                    t("Warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        }

        return ok;
    }

    /**
     * Clears the scenario editor panels ready for another scenario (assuming the user
     * confirms losing any unsaved changes) and closes the editor.
     */
    private void clearEditor() {
        // Reset and close only happen after the user confirms or nothing is modified; otherwise
        // the editor stays as it is.
        if (checkForMods() == JOptionPane.OK_OPTION) {
            reset();
            onClose.run();
        }
    }

    /**
     * Resets the controller to a blank new scenario and returns the tabs to their default
     * selection; the manager events that follow refresh the tabs and buttons.
     */
    private void reset() {
        sController.updateScenarioAction(NEW);
        sController.clearScenario();

        // Make sure to go to the first enabled tab
        showDefaultTab();
    }
}
