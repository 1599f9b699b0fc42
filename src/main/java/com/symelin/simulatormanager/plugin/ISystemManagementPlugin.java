package com.symelin.simulatormanager.plugin;

import com.symelin.simulatormanager.systemmanagement.gui.SystemManagementPanel;

/**
 * @deprecated
 * Plugin interface for the System Management Plugin. <br>
 * <br>
 * This Plugin can add tabs to the <i>System Management</i> component of the <i>Simulator Manager</i>.
 */
@Deprecated
public interface ISystemManagementPlugin
{
	/**
	 * Attaches the plugin to the <i>System Management</i> component.
	 * @param aSystemManagementPanel - a copy of the <i>System Management</i> component
	 */
	void attachToSystemManagement(SystemManagementPanel aSystemManagementPanel);
}
