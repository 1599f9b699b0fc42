/*
 * Offers the user group editor as a tool. It is available only to holders of the
 * USER_GROUP_MANAGE_ALL privilege. The constructor builds one model, builds the panel on it (the
 * panel creates its controller on the same model), then calls model.create and attachListeners in
 * that order.
 */
package com.symelin.simulatormanager.usermanagement.plugin.group;

import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.simulatormanager.gui.editor.group.GroupModel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * User groups editor plugin.
 * 
 */
public class UserGroupsPlugin implements IToolProviderPlugin {

	private final UserGroupsPanel panel;

	/**
	 * Creates a new plugin.
	 */
	public UserGroupsPlugin() {
		GroupModel<DBSimUser> model = new GroupModel<>();
		// The plugin keeps this single panel and returns it from every getToolPanel call.
		this.panel = new UserGroupsPanel(model);
        model.create();
        panel.attachListeners();
	}

	@Override
	public boolean isToolUsageAllowed() {
		return PrivilegeManager.getInstance().hasPrivilege(Privilege.USER_GROUP_MANAGE_ALL);
	}

	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t("User Groups");
	}

	@Override
	public JPanel getToolPanel() {
		return panel;
	}

}
