/*
 * Adds a Settings page to the main frame. Its content is a tabbed panel built from the tool
 * provider plugins registered under the settings plugin domain. That tabbed panel decides from the
 * user's privileges whether the page may be used.
 */
package com.symelin.simulatormanager.settings;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.tool.TabbedToolPanel;
import com.symelin.simulatormanager.tool.ToolProviderPluginManager;

import java.awt.Image;

import javax.swing.JPanel;

public class SettingsPlugin implements IMainFramePage, ISimulatorManagerFramePlugin {

	private static final String PLUGIN_DOMAIN = "simulatormanager.settings.plugin"; //$NON-NLS-1$
	private final String name;
	private final TabbedToolPanel panel;
	private final NavigationButton button;
	private final Image icon;

	public SettingsPlugin() {
		name = "Settings"; //$NON-NLS-1$
		// The tools are collected only once, at construction, from the providers registered for
		// the domain.
		panel = new TabbedToolPanel(ToolProviderPluginManager.forDomain(PLUGIN_DOMAIN).getToolProviderPlugins());
		icon = GraphicsUtils.loadImage("SimulatorManagement.png"); //$NON-NLS-1$
		// The same icon is used for both images of the navigation button, while its label and
		// tooltip are translated.
		button = new NavigationButton(icon, icon, SimulatorManagerI18N.t("Settings"), SimulatorManagerI18N.t("Configure the simulator's settings")); //$NON-NLS-1$ //$NON-NLS-2$
		// The button is named with the untranslated page name, which is the same value getName
		// returns.
		button.setName(name);
	}

	@Override
	public boolean isPageUsageAllowed(PrivilegeManager privileges) {
		return panel.isPageUsageAllowed(privileges);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public NavigationButton getButton() {
		return button;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void attachToSimulatorManager(SimulatorManagerFrame frame) {
		// Attaching only registers this object as a main frame page.
		frame.addMainFramePage(this);
	}
}
