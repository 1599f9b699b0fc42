package com.symelin.simulatormanager.systemmanagement.plugin;

import com.symelin.simulatormanager.plugin.ISystemManagementPlugin;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.systemmanagement.gui.SystemManagementPanel;

/**
 * Accepts a {@link IToolProviderPlugin} and delivers the basic {@link ISystemManagementPlugin}
 * interface.
 * 
 * @param <T> the plugin type to use
 */
public abstract class ToolProvederPluginAdapter<T extends IToolProviderPlugin> implements ISystemManagementPlugin {
    
    /** The plugin it self. Represents the model of this plugin. */
    private IToolProviderPlugin plugin;
    
    /** Constructs a new adapter. */
    public ToolProvederPluginAdapter() {
        // An overridable method is called from the constructor. Subclass fields are still unset
        // here, so createConcretePlugin must not depend on them.
        plugin = createConcretePlugin();
    }
    
    /**
     * Called from the constructor, creates the actual model plugin.
     * 
     * @return the created plugin
     */
    protected abstract T createConcretePlugin();

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachToSystemManagement(final SystemManagementPanel systemManagementPanel) {
        // Checked once, when the plugin attaches. A tool the user may not use gets no tab at all.
        if (plugin.isToolUsageAllowed()) {
            systemManagementPanel.addPanel(plugin.getToolName(), plugin.getToolPanel());
        }
    }
    
}
