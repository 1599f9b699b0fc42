package com.symelin.simulatormanager.scenario.plugin.importexport;

import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

public final class ScenarioImportPlugin implements IToolProviderPlugin {

    /**
     * The panel is created together with the plugin. An empty sourceDir makes the panel ask for a
     * folder the first time it is shown.
     */
    public ScenarioImportPanel panel = new ScenarioImportPanel(getToolName(), Registry.getInstance().getString("simulatormanager.scenarioImport", "sourceDir", ""));

    /**
     * Check if "Scenario Import" is allowed for the currently logged in user.
     *
     * @return true If the Scenario Import Tool can be used by currently logged in user, false otherwise
     */
    @Override
    public boolean isToolUsageAllowed() {
        // Access to the tool depends only on the SCENARIO_IMPORT privilege.
        return PrivilegeManager.getInstance().hasPrivilege(Privilege.SCENARIO_IMPORT);
    }

    /**
     * Get the tool name "Scenario Import" shown in the Simulator Manager UI.
     *
     * @return Scenario Import
     */
    @Override
    public String getToolName() {
        return SimulatorManagerI18N.t("Scenario Import");
    }

    /**
     * Returns the Scenario Import panel of this plugin.
     *
     * @return ScenarioImportPanel
     */
    @Override
    public JPanel getToolPanel() {
        return panel;
    }
}
