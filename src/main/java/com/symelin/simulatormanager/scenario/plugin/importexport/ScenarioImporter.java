/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport;

public final class ScenarioImporter {
}
