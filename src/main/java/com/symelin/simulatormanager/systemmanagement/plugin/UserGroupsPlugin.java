/*
 * Exposes the user groups tool as a system management plugin, with the adapter adding its named
 * panel as a tab only when usage is allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.usermanagement.plugin.group.UserGroupsPlugin}.
 */
public final class UserGroupsPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.usermanagement.plugin.group.UserGroupsPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.usermanagement.plugin.group.UserGroupsPlugin createConcretePlugin() {
        // Created once, inside the adapter's constructor.
        return new com.symelin.simulatormanager.usermanagement.plugin.group.UserGroupsPlugin();
    }

}
