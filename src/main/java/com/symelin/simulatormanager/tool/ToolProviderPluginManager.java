package com.symelin.simulatormanager.tool;

import com.symelin.common.log.Tracer;
import com.symelin.framework.plugin.PluginLoader;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;

import java.util.Collection;
import java.util.Collections;

/**
 * Plugin manager for the plugin interface {@link IToolProviderPlugin}. Loads all the relevant
 * plugins from the domain given on create. See {@link PluginLoader} and {@link TabbedToolPanel} for
 * more information about plugins.
 */
public final class ToolProviderPluginManager {

    /** The available plugins. */
    private final Collection<IToolProviderPlugin> toolPlugins;

    /**
     * Creates a new manager for a list of {@link IToolProviderPlugin}s that are found for the given domain.
     * 
     * @param domain of the plugins
     * @return new manager with the loaded plugins.
     */
    public static ToolProviderPluginManager forDomain(final String domain) {
        // Every call loads the plugins again; no manager is kept or shared for a domain.
        return new ToolProviderPluginManager(domain);
    }

    /**
     * Constructs a new plugin manager. Loads all plugins from the given domain.
     * 
     * @param domian to load plugins from
     */
    private ToolProviderPluginManager(final String domian) {
        try {
            // The collection is wrapped once here, so getToolProviderPlugins hands out the same
            // read-only view on each call.
            toolPlugins = Collections.unmodifiableCollection(PluginLoader.loadPlugins(IToolProviderPlugin.class, domian));
        } catch (final PluginLoader.PluginLoadFailedException plfe) {

            Tracer.getInstance().fatal(plfe);
            // Throwing is also required because toolPlugins is final and would otherwise stay
            // unassigned. The cause is logged above but not attached.
            throw new IllegalStateException(String.format("Error loading plugins. Looks like you need to fix your configuration: %s", plfe.getMessage()));
        }
    }

    /**
     * Provides access to all loaded {@link IToolProviderPlugin}s. The returned collection is an
     * unmodifiable view. Please add plugins with the domain specified within the application
     * configuration file.
     * 
     * @return list of all loaded {@link IToolProviderPlugin}
     */
    public Collection<IToolProviderPlugin> getToolProviderPlugins() {
        // Returns the view built in the constructor; callers cannot add or remove plugins through
        // it.
        return toolPlugins;
    }
}
