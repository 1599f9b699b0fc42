/*
 * Adapts the session logs tool to the system management plugin interface; a tab is added only if
 * the tool allows usage.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.records.plugin.logs.SessionLogsPlugin}.
 */
public final class SessionLogsPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.records.plugin.logs.SessionLogsPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.records.plugin.logs.SessionLogsPlugin createConcretePlugin() {
        // Executed during adapter construction, before subclass initialisation would run.
        return new com.symelin.simulatormanager.records.plugin.logs.SessionLogsPlugin();
    }

}
