package com.symelin.simulatormanager.plugin;

import com.symelin.simulatormanager.scenariobuilder.ScenarioBuilderTool;
import com.symelin.simulatormanager.scenariobuilder.ScenarioToolsPanel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModel;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Plugin interface for the Scenario Builder Plugin.<br>
 * <br>
 * This Plugin can add tabs to the <i>Scenario Builder</i> of the <i>Simulator Manager</i>.
 */
public interface IScenarioBuilderPlugin extends IScenarioPersistencePlugin
{
	/**
	 * Adds the plugin's tools to the given panel.
	 * @param aScenarioBuilderPanel
	 * @deprecated Use {@link #getTools()} instead
	 */
	@Deprecated
	default void attachToScenarioBuilder(ScenarioToolsPanel aScenarioBuilderPanel)
	{
		// Tools are added in list order. The default getTools gives an empty list, so a plugin
		// that does not override it adds nothing here.
		getTools().forEach(t -> aScenarioBuilderPanel.addToScenarioBuilder(t.getName(), t.getIcon(), t.getPanel()));
	}
	
	/**
	 * Get the tools to be displayed by the plugin.
	 * @return tool list
	 */
	default List<ScenarioBuilderTool> getTools()
	{
		return Collections.emptyList();
	}
	
	/** This will be asked by the editor when saving to clear the general feedback panel */
	@Nullable
	default IEditorFeedbackModel getEditorFeedbackModel()
	{
		// Null means the plugin has no feedback model for the editor to clear on save.
		return null;
	}
}
