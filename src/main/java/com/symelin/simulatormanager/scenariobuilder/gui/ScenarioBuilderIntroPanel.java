/*
 * Shows either an intro page with four privilege-gated scenario buttons or the scenario editor,
 * swapping them as the panel's only child. New resets the shared controller and opens the editor
 * directly. Copy, edit and delete set the controller's action, clear it, reset the editor tab and
 * then open a selection dialog. A chosen scenario is loaded into the controller and the editor is
 * shown. The editor gets showOptions as a callback to return to the intro page.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioGroup;
import com.symelin.common.log.Tracer;
import com.symelin.contentutils.scenario.gui.formatter.IScenarioDetailsFormatter;
import com.symelin.contentutils.scenario.gui.select.DBScenarioSelectionDialog;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IScenarioBuilderPlugin;
import com.symelin.simulatormanager.plugin.IScenarioDetailsPlugin;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenario.plugin.group.ScenarioGroupManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.controller.ScenariosController;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.TrackNetworkManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

/**
 * A simple JPanel with some buttons on it.
 */
public final class ScenarioBuilderIntroPanel extends JPanel {
	/**
	 * t is called during static initialisation, so each tab name is translated once, when the
	 * class loads.
	 */
	public static final String DETAILS_TAB_NAME =  t("Details");
	public static final String TRAINS_TAB_NAME =  t("Trains");
	public static final String TRACK_MAP_TAB_NAME =  t("Track Map");
	public static final String SCRIPTED_EVENTS_TAB_NAME =  t("Scripted Events");
	public static final String FEATURES_TAB_NAME =  t("Features");
	public static final String FSL_TAB_NAME =  t("Feature State Linking");
	public static final String RADIO_AREA_TAB_NAME =  t("Radio Area Features");
	public static final String VIEWPOINTS_TAB_NAME = t("Camera Viewpoints");

	public static final Tracer tracer = Tracer.getInstance();

	private final PrivilegeManager privilegeManager = PrivilegeManager.getInstance();

	/**
	 * Shared with scenarioEditPanel. Every button action below changes the editor's state through
	 * this controller.
	 */
	private final ScenariosController sController = new ScenariosController();

	private final ScenarioManager scenarioManager;

	private final ScenarioGroupManager scenarioGroupManager;

	private final JButton newScenarioButton = Buttons.createAddItemToListButton();
	private final JButton copyScenarioButton = new JButton(EditingIcons.COPY);
	private final JButton editScenarioButton = Buttons.createEditItemInListButton();
	private final JButton deleteScenarioButton = Buttons.createDeleteCurrentButton();

	private final DBScenarioSelectionDialog selectScenarioDialog;

	private final ScenarioEditPanel scenarioEditPanel;

	public ScenarioBuilderIntroPanel(ControllerManager aControllerManager) {
		// jbInit runs before the manager fields are assigned. It only builds the buttons and the
		// intro page, so it does not need them.
		scenarioEditPanel = new ScenarioEditPanel(sController, aControllerManager, this::showOptions);
		jbInit();
		scenarioManager = ScenarioManager.getInstance();
		scenarioGroupManager = ScenarioGroupManager.getInstance();
		// Built once and reused every time a scenario is selected.
		selectScenarioDialog = createDBScenarioSelector(scenarioManager, scenarioGroupManager, TrackNetworkManager.getInstance());
	}


	/**
	 * Construct and configure a dialog for selecting Scenarios to load/copy/modify in the Scenario Builder.
	 * @param scenarios The central cache of DBScenario objects for accessing already-retrieved details
	 * @param groups The central cache of DBScenarioGroup objects and their scenario lists for accessing
	 * already-retrieved details
	 * @param tracks The central TrackNetworkManager for accessing the Track Network data needed by Scenarios if
	 * they need to be redisplayed on a map
	 * @return A new DBScenarioSelectionDialog, configured with the central model objects for providing various
	 * types of data.
	 */
	public static DBScenarioSelectionDialog createDBScenarioSelector(
			ScenarioManager scenarios, ScenarioGroupManager groups, TrackNetworkManager tracks) {
		// When no details plugin exists, both the formatter supplier and the column settings are
		// passed on as empty Optionals.
		final Optional<IScenarioDetailsPlugin> plugin = PluginManager.getInstance().getScenarioDetailsPlugin();
		// Turns the plugin method into a Function from DBScenario to its formatter.
		final Optional<Function<DBScenario, IScenarioDetailsFormatter>> optionalDetailsFormatterSupplier =
				plugin.map(p -> p::getScenarioDetailsFormatter);
		final Optional<List<IColumnConfig<DBScenario, ?>>> optionalTableColumnSettings =
				plugin.map(IScenarioDetailsPlugin::getScenarioSelectionTableConfig);
		return new DBScenarioSelectionDialog(
				SimulatorManagerFrame.getInstance(),
				new DBScenarioSelectionDialog.IDBScenarioCache() {
					@Override
					public Collection<DBScenario> getAllScenarios() {
						return scenarios.getScenarios();
					}

					public Collection<DBScenarioGroup> getScenarioGroups() {
						return groups.getScenarioGroups();
					}

					public Collection<DBScenario> getScenarios(DBScenarioGroup aGroup) {
						return groups.getScenariosForGroup(aGroup);
					}
				},
				tracks::getTrackNetworkData,
				Optional.empty(),
				optionalDetailsFormatterSupplier,
				optionalTableColumnSettings
				);
	}


	/**
	 * @return true if any of the usage buttons are available
	 */
	public boolean isToolUsageAllowed() {
		// True if the user holds at least one of the four privileges that control the buttons'
		// visibility.
		return privilegeManager.hasAnyPrivilege(
				Privilege.SCENARIO_NEW,
				Privilege.SCENARIO_COPY,
				Privilege.SCENARIO_EDIT,
				Privilege.SCENARIO_DELETE);
	}

	private void jbInit() {
		setLayout(new GridBagLayout());

		newScenarioButton.setText(t("New Scenario"));
		newScenarioButton.addActionListener(e -> newScenario());
		copyScenarioButton.setText(t("Copy Scenario"));
		copyScenarioButton.addActionListener(e -> copyScenario());
		editScenarioButton.setText(t("Edit Scenario"));
		editScenarioButton.addActionListener(e -> editScenario());
		deleteScenarioButton.setText(t("Delete Scenario"));
		deleteScenarioButton.addActionListener(e -> deleteScenario());

		// Visibility is set once here, so later privilege changes do not affect these buttons.
		newScenarioButton.setVisible(privilegeManager.hasPrivilege(Privilege.SCENARIO_NEW));
		copyScenarioButton.setVisible(privilegeManager.hasPrivilege(Privilege.SCENARIO_COPY));
		editScenarioButton.setVisible(privilegeManager.hasPrivilege(Privilege.SCENARIO_EDIT));
		deleteScenarioButton.setVisible(privilegeManager.hasPrivilege(Privilege.SCENARIO_DELETE));
		showOptions();
	}

	private void showOptions() {

		// The same button instances are passed to a newly built intro panel on every call, so
		// their listeners and visibility carry over.
		removeAll();

		add(
			Layout.createIntroPanel(
			        t("Scenario Builder"),
			        t("This tool allows you to build Scenarios, which define what the trainee encounters during a simulation."),
    			new JButton[] {
    				newScenarioButton, copyScenarioButton, editScenarioButton, deleteScenarioButton
    			}
				),
			new GridBagConstraints(0,0,1,1,0.0,0.5,GridBagConstraints.CENTER,GridBagConstraints.BOTH,Layout.DEFAULT_INSETS,0,0));
		// Needed after removeAll and add so Swing lays out and repaints the swapped content.
		revalidate();
		repaint();
	}

	private void showEditor(){
		removeAll();
		add(scenarioEditPanel, new GridBagConstraints(
				0,1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,Layout.DEFAULT_INSETS,0,0));
		revalidate();
		repaint();
	}

	/**
	 * Registers each plugin's editor feedback model with the controller.
	 */
	public void acceptPlugins(Collection<IScenarioBuilderPlugin> plugins) {
		for (IScenarioBuilderPlugin plugin : plugins) {
			sController.addFeedbackSource(plugin.getEditorFeedbackModel());
		}
	}

	/**
	 * @param name The page title displayed on the tab
	 * @param optionalIcon The page icon to use, or null if there is none
	 * @param pluginPanel The JPanel to add into the page
	 */
	@Deprecated
	public void addPage(String name, @Nullable Icon optionalIcon, JPanel pluginPanel) {
		scenarioEditPanel.addPage(name, optionalIcon, pluginPanel);
	}

	private void newScenario() {
		resetEditor();
		showEditor();
	}

	/**
	 * Sets the NEW action, empties the controller and resets the editor tab, so the editor starts
	 * blank.
	 */
	private void resetEditor() {
		sController.updateScenarioAction(ScenarioManager.ScenarioAction.NEW);
		sController.clearScenario();
		scenarioEditPanel.showDefaultTab();
	}

	private void copyScenario() {
		// Renames only after a successful load, and acts on the manager's current scenario model.
		// The name is passed through the translated template, e.g. "Route A" becomes "Copy of
		// Route A".
		if ( loadScenario(ScenarioManager.ScenarioAction.COPY) ) {
			final ScenarioModel scenarioModel = scenarioManager.getCurrentScenarioModel();
			scenarioModel.setScenarioName(
					MessageFormat.format(t("Copy of {0}"), scenarioModel.getScenarioName()));
		}
	}

	private void editScenario() {
		loadScenario(ScenarioManager.ScenarioAction.MODIFY);
	}

	/**
	 * Prepares the controller for the given action and returns true only if a scenario was chosen
	 * and loaded.
	 */
	private boolean loadScenario(ScenarioManager.ScenarioAction mode) {
		sController.updateScenarioAction(mode);
		sController.clearScenario();
		scenarioEditPanel.showDefaultTab();
		return selectScenario();
	}

	/**
	 * Follows the same path as edit. The chosen scenario is loaded into the editor under the
	 * DELETE action.
	 */
	private void deleteScenario() {
		sController.updateScenarioAction(ScenarioManager.ScenarioAction.DELETE);
		sController.clearScenario();
		scenarioEditPanel.showDefaultTab();
		selectScenario();
	}

	private boolean selectScenario() {
		try {
			// ensure that data is refreshed each time the dialog is opened
			this.scenarioManager.refreshData();
			this.scenarioGroupManager.refreshData();
			selectScenarioDialog.setVisible(true);
			// Null means the dialog closed with nothing chosen, so nothing is loaded and the
			// editor is not shown.
			DBScenario selected = selectScenarioDialog.getSelectedScenario();
			if (selected == null) {
				return false;
			}
			try {
				// The wait cursor is shown while loading. The finally block restores the default
				// cursor even if loading throws.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				sController.loadScenario(selected);
				showEditor();
				return true;
			} finally {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} catch (Exception ex) {
			// Any failure, including one during loading, is logged, reported with the list-display
			// message, and returns false.
			Tracer.getInstance().error(ex);
			JOptionPane.showMessageDialog(
					SimulatorManagerFrame.getInstance(),
					t("Unable to display Scenarios List."),
					t("Scenario Selection"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}



}
