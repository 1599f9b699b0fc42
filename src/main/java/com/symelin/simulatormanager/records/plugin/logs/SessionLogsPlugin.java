/*
 * Exposes the session logs panel as a tool that is available only when PrivilegeManager reports
 * the SESSION_LOGS_ALL privilege. The panel is built when the plugin is instantiated, which loads
 * the logs at once, and getToolPanel returns that same panel on every call.
 */
package com.symelin.simulatormanager.records.plugin.logs;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * Plugin implementation for SessionLogsPlugin
 */
public final class SessionLogsPlugin implements IToolProviderPlugin {

	public SessionLogsPanel panel = new SessionLogsPanel();

	@Override
	public boolean isToolUsageAllowed() {
		return PrivilegeManager.getInstance().hasPrivilege(Privilege.SESSION_LOGS_ALL);
	}

	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t("Session Logs");
	}

	@Override
	public JPanel getToolPanel() {
		return panel;
	}

}
