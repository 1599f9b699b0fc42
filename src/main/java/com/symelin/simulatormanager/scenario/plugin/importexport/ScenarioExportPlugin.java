/*
 * Exposes the export panel as a tool in the simulator manager, available only to users holding the
 * SCENARIO_EXPORT privilege. The panel is built once per plugin instance, with its folder taken
 * from the registry; an empty default leaves the folder unset, so the panel asks for one when
 * shown.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport;

import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * Scenario exporting plugin.
 *
 */

public final class ScenarioExportPlugin implements IToolProviderPlugin {

	public ScenarioExportPanel panel = new ScenarioExportPanel(getToolName(),
			Registry.getInstance().getString("simulatormanager.scenarioExport", "destinationDir", ""));
	
	@Override
	public boolean isToolUsageAllowed() {
		return PrivilegeManager.getInstance().hasPrivilege(Privilege.SCENARIO_EXPORT);
	}
	
	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t("Scenario Export");
	}
	
	@Override
	public JPanel getToolPanel() {
		return panel;

	}
	
}
