/*
 * Wraps the scoring scheme tool for the system management panel, letting the adapter add its panel
 * under the tool's own name when usage is allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemePlugin}.
 */
public final class ScoringSchemePlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemePlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemePlugin createConcretePlugin() {
        // A fresh tool instance, created once from the adapter's constructor.
        return new com.symelin.simulatormanager.settings.plugin.scoring.scheme.ScoringSchemePlugin();
    }

}
