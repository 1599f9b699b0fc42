package com.symelin.simulatormanager.plugin;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.manager.PrivilegeManager;

import javax.swing.JPanel;

/**
 * Interface to allow plugins to be included in the navigation bar on the Simulator Manager
 * main frame. In order to be displayed, the buttons have to be added to the main
 * panel, which should be done during the first call to either getButton or getPanel method.
 */
public interface IMainFramePage
{
	/**
	 * Allows the plugin to indicate whether usage should be allowed for the current user.
	 */
	default boolean isPageUsageAllowed(PrivilegeManager aPrivilegeManager)
	{
		// By default every user may use the page and the privilege manager is ignored.
		// Implementations override this to restrict access.
		return true;
	}
	
	/**
	 * Get the panel for toggling between its button and panel.
	 * @return navigation panel
	 */
	public JPanel getPanel();

	/**
	 * Get the main window navigation button.
	 * @return navigation button
	 */
	public NavigationButton getButton();

	/**
	 * Get the name.
	 * @return page name
	 */
	public String getName();
}
