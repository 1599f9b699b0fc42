package com.symelin.simulatormanager.plugin;

import javax.swing.JPanel;

/**
 * 
 * Interface to allow plugins to be included in the tool panel on the main window
 * of the train editor.
 *
 */

public interface IToolProviderPlugin {
	/**
	 * Allows a plugin to indicate whether usage should be allowed for the current
	 * user.
	 */
	boolean isToolUsageAllowed();
	
	/**
	 * Get the name of the tool.
	 * @return tool name to be used in navigation bar
	 */
	String getToolName();
	
	/**
	 * Get the panel to be displayed within the plugin content pane.
	 * @return tool panel
	 */
	JPanel getToolPanel();
}
