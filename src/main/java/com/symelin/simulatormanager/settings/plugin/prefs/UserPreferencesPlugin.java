/*
 * Exposes the user preferences editor as a tool. The tool is offered only when the current user
 * holds the privilege to manage all preferences, is titled with a translated name, and hands back
 * the one panel built with the plugin.
 */
package com.symelin.simulatormanager.settings.plugin.prefs;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.settings.plugin.prefs.gui.UIPreferencesPanel;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * Wrapper class for plugin integration.
 * 
 *
 */
public final class UserPreferencesPlugin implements IToolProviderPlugin {

	/**
	 * Built once per plugin instance, so every getToolPanel call returns the same panel and
	 * whatever state it holds.
	 */
	private final UIPreferencesPanel panel = new UIPreferencesPanel();

	/**
	 * Constructor
	 */
	public UserPreferencesPlugin() {
	}

	@Override
	public boolean isToolUsageAllowed() {
		return PrivilegeManager.getInstance().hasPrivilege( Privilege.STV_PREFERENCES_MANAGE_ALL);
	}

	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t( "User Preferences");
	}

	@Override
	public JPanel getToolPanel() {
		return panel;
	}
}
