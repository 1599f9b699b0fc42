/*
 * Turns the trainee management tool into a system management plugin; when attached, the adapter
 * adds the tool's panel as a tab only if usage is allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.usermanagement.plugin.trainee.TraineeManagementPlugin}.
 */
public final class TraineeManagementPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.usermanagement.plugin.trainee.TraineeManagementPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.usermanagement.plugin.trainee.TraineeManagementPlugin createConcretePlugin() {
        // Called once from the adapter's constructor; must not depend on instance fields.
        return new com.symelin.simulatormanager.usermanagement.plugin.trainee.TraineeManagementPlugin();
    }

}
