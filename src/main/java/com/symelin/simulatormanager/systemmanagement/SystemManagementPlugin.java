package com.symelin.simulatormanager.systemmanagement;

import com.symelin.common.log.Tracer;
import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.systemmanagement.gui.SystemManagementPanel;

import java.awt.Image;

import javax.swing.JPanel;

/**
 * System management plugin - delivers the GUI for system management tasks.
 * 
 * @deprecated Use the tool category pages instead.
 */
@Deprecated
public class SystemManagementPlugin implements IMainFramePage, ISimulatorManagerFramePlugin {
	/** Name of this page. */
	private String name = "SystemManagement";
	
	/** The visual representation for this plugin. */
	private JPanel panel = new SystemManagementPanel();
	
	/** The navigation button for this plugin. */
	private NavigationButton button;
	
	/** Icon used as base for the navigation button for this plugin. */
	private Image icon = GraphicsUtils.loadImage("SimulatorManagement.png");
	
	/** Constructs a new plugin. */
	public SystemManagementPlugin() {
		// The same image is passed for both button images, and both labels are translated through
		// SimulatorManagerI18N.
		button = new NavigationButton(icon, icon,
				SimulatorManagerI18N.t("System Management"),
				SimulatorManagerI18N.t("Perform system maintenance"));
		// The button carries the same "SystemManagement" name that getName returns, so the page
		// and its button share one identifier.
		button.setName(name);
		// Logged once for every instance built, so each construction of this deprecated page adds
		// another information entry.
		Tracer.getInstance().information("The System Management Plugin is deprecated! Please consider updating your configuration to use the better organised tool category pages. See the configuration supplied by Core for an example of usage.");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JPanel getPanel() {
		// The panel is built together with the plugin, so its tabs come from the system management
		// plugins loaded at that moment.
		return panel;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public NavigationButton getButton() {
		return button;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void attachToSimulatorManager(SimulatorManagerFrame simulatorManagerFrame) {
		simulatorManagerFrame.addMainFramePage(this);
	}
	
}
