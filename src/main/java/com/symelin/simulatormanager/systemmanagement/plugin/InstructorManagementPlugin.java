/*
 * Adapts the instructor management tool to the system management plugin interface; on attach, the
 * inherited adapter adds the tool's panel as a tab named by the tool, but only if its usage is
 * allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.usermanagement.plugin.instructor.InstructorManagementPlugin}.
 */
public final class InstructorManagementPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.usermanagement.plugin.instructor.InstructorManagementPlugin> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.usermanagement.plugin.instructor.InstructorManagementPlugin createConcretePlugin() {
        // Runs inside the superclass constructor, before any subclass field would be initialised,
        // so it must stay free of instance state.
        return new com.symelin.simulatormanager.usermanagement.plugin.instructor.InstructorManagementPlugin();
    }

}
