/*
 * Makes the scoring parameter tool available as a system management plugin; the adapter creates it
 * once and skips the tab entirely when the tool reports that usage is not allowed.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.settings.plugin.scoring.parameter.ScoringParameterPlugin}.
 */
public final class ScoringParameterPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.settings.plugin.scoring.parameter.ScoringParameterPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.settings.plugin.scoring.parameter.ScoringParameterPlugin createConcretePlugin() {
        // Called from the superclass constructor, so subclass fields must not be used here.
        return new com.symelin.simulatormanager.settings.plugin.scoring.parameter.ScoringParameterPlugin();
    }

}
