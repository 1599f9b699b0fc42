package com.symelin.simulatormanager.systemmanagement.plugin;

import com.symelin.common.log.Tracer;
import com.symelin.framework.plugin.PluginLoader;
import com.symelin.simulatormanager.plugin.ISystemManagementPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Plugin manager for {@link ISystemManagementPlugin}s.
 */
public final class SystemManagementPluginManager {
	
	/** The available plugins. */
	private Collection<ISystemManagementPlugin> systemManagementPlugins = new ArrayList<ISystemManagementPlugin>();
	
	/** Constructs a new plugin manager. Loads all plugins from the domain 'simulatormanager.systemManagement.plugin'. */
	public SystemManagementPluginManager() {
		try {
			// This replaces the empty initial list. The domain string must match the one used in
			// the application configuration.
			systemManagementPlugins = PluginLoader.loadPlugins(ISystemManagementPlugin.class, "simulatormanager.systemManagement.plugin");
		} catch (final PluginLoader.PluginLoadFailedException plfe) {
			// Logged as fatal first, because the exception thrown below carries only the message
			// and not the original cause.
			Tracer.getInstance().fatal(plfe);
			
			final String message = String.format("Error loading plugins. Looks like you need to fix your configuration: %s", plfe.getMessage());
			// Unchecked, so callers such as SystemManagementPanel fail during construction rather
			// than working with no plugins.
			throw new IllegalStateException(message);
		}
	}
	
	/**
	 * Provides access to all loaded {@link ISystemManagementPlugin}s. The returned collection is an
	 * unmodifiable view. Please add plugins with the domain specified within the application
	 * configuration file.
	 * 
	 * @return list of all loaded {@link ISystemManagementPlugin}
	 */
	public Collection<ISystemManagementPlugin> getSystemManagementPlugins() {
		// Creates a new read-only wrapper on every call; the wrapper reflects the loaded list and
		// rejects changes.
		return Collections.unmodifiableCollection(systemManagementPlugins);
	}
}
