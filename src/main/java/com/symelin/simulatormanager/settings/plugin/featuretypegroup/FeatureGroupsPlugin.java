/*
 * Provides the Feature Groups tool. It creates the tool's panel once and offers it only to users
 * who hold at least one of the new, save or delete feature group privileges.
 */
package com.symelin.simulatormanager.settings.plugin.featuretypegroup;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

public class FeatureGroupsPlugin implements IToolProviderPlugin {

	private final FeatureGroupsPanel panel;

	public FeatureGroupsPlugin() {
		panel = new FeatureGroupsPanel();
		// Listeners are attached only after the panel has been fully constructed.
		panel.attachListeners();
	}

	@Override
	public boolean isToolUsageAllowed() {
		PrivilegeManager privileges = PrivilegeManager.getInstance();
		// Holding any one of the three privileges is enough to make the tool available.
		return privileges.hasPrivilege(Privilege.FEATURE_GROUP_NEW) || privileges.hasPrivilege(Privilege.FEATURE_GROUP_SAVE) || privileges.hasPrivilege(Privilege.FEATURE_GROUP_DELETE);
	}

	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t("Feature Groups");
	}

	@Override
	public JPanel getToolPanel() {
		return panel;
	}
}
