/*
 * Adds a records page to the simulator manager's main frame. The constructor builds a tabbed panel
 * from the tool provider plugins registered for the records domain. It also builds a navigation
 * button that uses one loaded image for both icon slots and has a translated label and tooltip.
 * attachToSimulatorManager registers this object as a page, and the frame then reads the panel,
 * button and name through the getters.
 */
package com.symelin.simulatormanager.records;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.tool.TabbedToolPanel;
import com.symelin.simulatormanager.tool.ToolProviderPluginManager;

import java.awt.Image;

import javax.swing.JPanel;

public final class SimulatorRecordsPlugin implements IMainFramePage, ISimulatorManagerFramePlugin {
	
	private static final String PLUGIN_DOMAIN = "simulatormanager.records.plugin";
	private final String name;
	private final JPanel panel;
	private final NavigationButton button;
	private final Image icon;
	
	public SimulatorRecordsPlugin() {
		name = "SimRecords";
		// Tabs come from the tool provider plugins registered under PLUGIN_DOMAIN when this
		// constructor runs.
		panel = new TabbedToolPanel(ToolProviderPluginManager.forDomain(PLUGIN_DOMAIN).getToolProviderPlugins());
		icon = GraphicsUtils.loadImage("Records.png");
		button =
			new NavigationButton(
				icon,
				icon,
				SimulatorManagerI18N.t("Records"),
				SimulatorManagerI18N.t("View records of simulator usage"));
		// The button's component name is the same string that getName returns.
		button.setName(name);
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
		frame.addMainFramePage(this);
	}
	
}
