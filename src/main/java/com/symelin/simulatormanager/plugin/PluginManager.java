/*
 * Loads the Simulator Manager's plugins through PluginLoader and holds them in one eagerly created
 * singleton. Call loadPlugins before any getter: until then the rules are null, the details plugin
 * field is null rather than an empty Optional, and the collections are empty. The persistence list
 * is built from the other scenario plugins, so it holds the details plugin, when present, followed
 * by each builder plugin.
 */
package com.symelin.simulatormanager.plugin;

import com.symelin.common.log.Tracer;
import com.symelin.framework.plugin.PluginLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * This class deals with loading the plugins. The caller is responsible for
 * actually attaching the SBPlugins or SimulationManagerFramePlugins to
 * the appropriate areas in the application.
 */
public final class PluginManager
{
	private static final PluginManager instance = new PluginManager();

	private IScenarioBuilderRules scenarioBuilderRules;
	private Optional<IScenarioDetailsPlugin> scenarioDetailsPlugin;
	private Collection<IScenarioBuilderPlugin> scenarioBuilderPlugins = new ArrayList<>();
	private Collection<IScenarioPersistencePlugin> scenarioPersistencePlugins = new ArrayList<>();
	private Collection<ISimulatorManagerFramePlugin> simulatorManagerFramePlugins = new ArrayList<>();

	private PluginManager()
	{
	}

	public static PluginManager getInstance()
	{
		return instance;
	}

	public void loadPlugins()
	{
		try
		{
			// UnrestrictedScenarioBuilderRules is passed as the default class for this key, while
			// the details plugin is optional and builder and frame plugins may each number
			// several.
			this.scenarioBuilderRules = (IScenarioBuilderRules) PluginLoader.loadPlugin(IScenarioBuilderRules.class, "simulatormanager.scenarioBuilderRules", UnrestrictedScenarioBuilderRules.class);
			this.scenarioDetailsPlugin = PluginLoader.loadOptionalPlugin(IScenarioDetailsPlugin.class, "simulatormanager.scenarioDetails.plugin");
			this.scenarioBuilderPlugins = PluginLoader.loadPlugins(IScenarioBuilderPlugin.class, "simulatormanager.scenarioBuilder.plugin");
			// These two steps depend on the assignments above; the details plugin is added first,
			// so it comes before the builder plugins when persistence plugins are iterated.
			this.scenarioDetailsPlugin.ifPresent(p -> this.scenarioPersistencePlugins.add(p));
			this.scenarioPersistencePlugins.addAll(this.scenarioBuilderPlugins);
			this.simulatorManagerFramePlugins = PluginLoader.loadPlugins(ISimulatorManagerFramePlugin.class, "simulatormanager.simulatorManagerFrame.plugin");
		}
		catch (PluginLoader.PluginLoadFailedException plfe)
		{
			// The failure is logged as fatal and rethrown unchecked with the loader's message;
			// fields assigned before the failing load keep their new values.
			Tracer.getInstance().fatal(plfe);
			throw new IllegalStateException(
					String.format("Error loading plugins. Looks like you need to fix your configuration: %s", plfe.getMessage()));
		}
	}

	public IScenarioBuilderRules getScenarioBuilderRules()
	{
		return scenarioBuilderRules;
	}

	public Optional<IScenarioDetailsPlugin> getScenarioDetailsPlugin()
	{
		return scenarioDetailsPlugin;
	}

	public Collection<IScenarioBuilderPlugin> getScenarioBuilderPlugins()
	{
		// The view wraps the collection held at call time; loadPlugins assigns a new one to this
		// field, so a view taken earlier keeps the old plugins.
		return Collections.unmodifiableCollection(scenarioBuilderPlugins);
	}

	public Collection<IScenarioPersistencePlugin> getScenarioPersistencePlugins()
	{
		return Collections.unmodifiableCollection(scenarioPersistencePlugins);
	}

	public Collection<ISimulatorManagerFramePlugin> getSimulatorManagerFramePlugins()
	{
		return Collections.unmodifiableCollection(simulatorManagerFramePlugins);
	}
}
