package com.symelin.simulatormanager.plugin;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.contentutils.scenario.gui.formatter.IScenarioDetailsFormatter;
import com.symelin.contentutils.scenario.gui.select.DBScenarioSelectionDialog;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.table.IColumnConfig;
import com.symelin.simulatormanager.scenariobuilder.gui.ScenarioDetailsPanelUtils;

import java.util.List;
import java.util.Optional;

/**
 * The Simulator Manager allows the definition of scenarios. A scenario defines
 * the circumstances in which an exercise should occur. Scenarios in the
 * simulator manager are purely meta information. They exist in order to provide
 * a conceptual framework for consistent reporting within an organisation.<br>
 * <br>
 * A scenario is assigned to an exercise upon starting the exercise.
 * In order to maintain consistency between exercises, each scenario may define
 * additional meta data which must be filled in once the scenario is bound to
 * an exercise.
 * <p>
 * This plugin interface provides a set of functionality which allow such user
 * interface components to be added to the screen. When defining custom user
 * interface components the plugin should either calculate the appropriate
 * content or alternatively it should modify an existing component with content
 * calculated by the Scenario Builder.
 */
public interface IScenarioDetailsPlugin extends IScenarioPersistencePlugin {

	/**
	 * Create visual user interface components. The also user interface
	 * components may be modifications of existing components. These existing
	 * components will be calculated by the Scenario Builder and are simply
	 * modified by the plugin.
	 *
	 * @param aPromptDisplay provided by the Scenario Builder to allow plugins
	 *        to display realtime feedback to the user.
	 * @return List of Mappings from GUI component to screen location.
	 */
	List<ScenarioDetailsPanelUtils.DetailsComponent> getDetailsComponents(IPromptDisplay aPromptDisplay);

	/**
	 * This method will be called when the details panel is enabled/disabled.
	 * This can be used for example to add or remove listeners to components
	 * while hiding or showing the details panel.
	 *
	 * @param aEnabled
	 */
	void detailsScreenEnabled(boolean aEnabled);

	/**
	 * Usually the {@link DBScenarioSelectionDialog} only shows the Name and Type
	 * of a {@link DBScenario}. This allows to configure custom columns. The
	 * configuration can be passed to the {@link DBScenarioSelectionDialog}
	 * constructor.
	 *
	 * @return a list of columns. Use
	 *         {@link DBScenarioSelectionDialog#createDefaultColumnConfigs()}
	 *         ensure all have the default/needed columns.
	 */
	default List<IColumnConfig<DBScenario, ?>> getScenarioSelectionTableConfig() {
		// Implementations that override this should start from this list so the name and type
		// columns stay present.
		return DBScenarioSelectionDialog.createDefaultColumnConfigs();
	}

	/**
	 * The scenario argument is not used by the default.
	 */
	default IScenarioDetailsFormatter getScenarioDetailsFormatter(DBScenario aScenario) {
		// This compiles only while every IScenarioDetailsFormatter method has a default body.
		return new IScenarioDetailsFormatter() {
			// Use default implementation
		};
	}

	/**
	 * Realtime feedback to displayed to the user
	 */
	interface IPromptDisplay
	{
		/**
		 * Create realtime feedback to display to the user.
		 *
		 * @param aMessage
		 *            message if any to be displayed to the user.
		 */
		default void updatePrompt(Optional<MessagePanel.Message> aMessage) {
			// The one-argument form always shows the message as not permanent. An empty Optional
			// means no message.
			updatePrompt(aMessage, false);
		}

		void updatePrompt(Optional<MessagePanel.Message> aMessage, boolean aPermanent);
	}


}
