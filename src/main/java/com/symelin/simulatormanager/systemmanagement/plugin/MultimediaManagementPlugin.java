/*
 * Exposes the multimedia management tool as a system management plugin; the adapter builds the
 * tool once and later adds its panel as a tab only when usage is allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.scenario.plugin.multimedia.MultimediaManagementPlugin}.
 */
public final class MultimediaManagementPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.scenario.plugin.multimedia.MultimediaManagementPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.scenario.plugin.multimedia.MultimediaManagementPlugin createConcretePlugin() {
        // Invoked from the adapter's constructor, so each adapter owns its own tool instance.
        return new com.symelin.simulatormanager.scenario.plugin.multimedia.MultimediaManagementPlugin();
    }

}
