package com.symelin.simulatormanager.trainbuilder.gui;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

/**
 * Creates the train config panel plugin for a train type, as the settings
 * name it: {@code simulatormanager.trainBuilder.configPanel.class.default}
 * for the default plugin, and {@code name.N} / {@code class.N} pairs for
 * the plugin of each train type.
 */
final class TrainConfigPanelPluginFactory {

    /** The registry domain */
    private static final String REGISTRY_DOMAIN = "simulatormanager.trainBuilder.configPanel";

    /** Max number of plugins */
    private static final int MAX_PLUGINS = 100;

    private final Registry registry;

    /**
     * Constructor.
     * @param registry the settings naming the plugins
     */
    TrainConfigPanelPluginFactory(Registry registry) {
        this.registry = registry;
    }

    /**
     * @return a new instance of the default plugin, or null if it can't be made.
     */
    ITrainConfigPanelPlugin getDefaultConfigPanelPlugin() {
        return createPlugin(registry.getString(REGISTRY_DOMAIN, "class.default", null));
    }

    /**
     * @param trainType the name of the train type
     * @return a new instance of the plugin for the train type, else of the default plugin.
     */
    ITrainConfigPanelPlugin getConfigPanelPlugin(String trainType) {
        // Settings are read from index 1 upwards, and the first missing name ends the search, so a
        // gap hides all later pairs. Indices 1 to 99 are read at most. A null train type goes
        // straight to the default.
        for (int i = 1; i < MAX_PLUGINS && trainType != null; i++) {
            final String name = registry.getString(REGISTRY_DOMAIN, "name." + i, null);
            if (name == null) {
                break;
            }
            // Both sides are trimmed, so spaces in the settings don't stop a match. A matching
            // name with no class gives null, not the default.
            if (name.trim().equals(trainType.trim())) {
                return createPlugin(registry.getString(REGISTRY_DOMAIN, "class." + i, null));
            }
        }
        return getDefaultConfigPanelPlugin();
    }

    private static ITrainConfigPanelPlugin createPlugin(String className) {
        if (className == null) {
            return null;
        }
        try {
            // The class needs a public no-argument constructor. Any failure to load, make or cast
            // it is logged and gives null.
            return (ITrainConfigPanelPlugin) Class.forName(className.trim()).getConstructor().newInstance();
        }
        catch (final Exception e) {
            Tracer.getInstance().error(e);
            return null;
        }
    }
}
