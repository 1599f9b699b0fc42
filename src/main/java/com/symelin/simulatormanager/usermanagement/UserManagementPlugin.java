/*
 * Supplies the user-management page of the main frame: a tabbed panel filled with the tool
 * providers registered under PLUGIN_DOMAIN, and a navigation button with the "Users" label,
 * tooltip text and icon. attachToSimulatorManager adds this object to the frame as a main-frame
 * page. The frame can then ask it for its button, panel, name and whether the given privileges
 * allow the page. All parts are built in the constructor and held in final fields.
 */
package com.symelin.simulatormanager.usermanagement;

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

public class UserManagementPlugin implements IMainFramePage, ISimulatorManagerFramePlugin
{
    private static final String PLUGIN_DOMAIN = "simulatormanager.userManagement.plugin";

    private final String name;
    
    private final TabbedToolPanel panel;
    
    private final NavigationButton button;
    
    private final Image icon;

    /**
     * Creates the entire panel including all content that's shown in the frame.
     */
    public UserManagementPlugin()
    {
        name = "UserManagement";
        // The tabs come from the tool providers that the manager returns for PLUGIN_DOMAIN when
        // this object is constructed.
        panel = new TabbedToolPanel(ToolProviderPluginManager.forDomain(PLUGIN_DOMAIN).getToolProviderPlugins());
        icon = GraphicsUtils.loadImage("Users.png");
        // The same image is passed for both icon arguments of the button.
        button = new NavigationButton(icon, icon, SimulatorManagerI18N.t("Users"),
                SimulatorManagerI18N.t("Manage user accounts"));
        // The button's component name is the same string that getName returns.
        button.setName(name);
    }

    public boolean isPageUsageAllowed(PrivilegeManager privileges)
    {
        // The panel that holds the tools makes the access decision.
        return panel.isPageUsageAllowed(privileges);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    public NavigationButton getButton()
    {
        return button;
    }

    public String getName()
    {
        return name;
    }

    public void attachToSimulatorManager(SimulatorManagerFrame frame)
    {
        frame.addMainFramePage(this);
    }
}
