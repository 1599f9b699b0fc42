package com.symelin.simulatormanager.systemmanagement.gui;

import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.simulatormanager.plugin.ISystemManagementPlugin;
import com.symelin.simulatormanager.systemmanagement.plugin.SystemManagementPluginManager;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Main visual component of
 * {@link com.symelin.simulatormanager.systemmanagement.SystemManagementPlugin}. Supplies a tabbed
 * pane and allows other plugins to add their custom GUI.
 */
public final class SystemManagementPanel extends JPanel {
	
	/** Layout strategy for this panel. */
	private BorderLayout borderLayout1 = new BorderLayout();
	
	/** Tabbed container for the GUI parts each module has to offer. */
	private JTabbedPane tabbedPane = new DarkenedTabbedPane(); 
	
	/** Constructs a new system management panel. */
	public SystemManagementPanel() {
		setLayout(borderLayout1);
		add(tabbedPane, BorderLayout.CENTER);
		
		// Each panel loads its plugins anew, and tabs appear in the loader's order. A
		// configuration error surfaces here as IllegalStateException and aborts construction.
		for (final ISystemManagementPlugin plugin : new SystemManagementPluginManager().getSystemManagementPlugins()) {
			plugin.attachToSystemManagement(this);
		}
	}
	
	/**
	 * Adds a new GUI component to this panel with the specified name for the tab.
	 * 
	 * @param name  name of the tab
	 * @param toAdd  the panel or component to add
	 */
	public void addPanel(final String name, final Component toAdd) {
		// The component comes first and the tab title second; a String given as the second
		// argument becomes the tab title.
		tabbedPane.add(toAdd, name);
	}
}
