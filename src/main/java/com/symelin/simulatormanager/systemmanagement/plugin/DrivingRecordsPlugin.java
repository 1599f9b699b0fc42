/*
 * Wraps the driving records tool from the records package as a system management plugin, so the
 * inherited adapter can add its panel as a tab whenever that tool allows usage.
 */
package com.symelin.simulatormanager.systemmanagement.plugin;

/**
 * Plugin implementation for
 * {@link com.symelin.simulatormanager.records.plugin.drivingrecords.DrivingRecordsPlugin}.
 */
public final class DrivingRecordsPlugin extends ToolProvederPluginAdapter<com.symelin.simulatormanager.records.plugin.drivingrecords.DrivingRecordsPlugin> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.symelin.simulatormanager.records.plugin.drivingrecords.DrivingRecordsPlugin createConcretePlugin() {
        // Called once per adapter, from the adapter's constructor.
        return new com.symelin.simulatormanager.records.plugin.drivingrecords.DrivingRecordsPlugin();
    }

}
