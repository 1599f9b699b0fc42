package com.symelin.simulatormanager.scenario.plugin.multimedia;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.MultimediaManager;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * Plugin which allows user to create, edit, and delete multimedia.
 *
 */
public final class MultimediaManagementPlugin implements IToolProviderPlugin {

    /**
     * Holds the panel with all the user interface for multimedia manager.
     */
    public MultimediaManagementPanel panel =
        new MultimediaManagementPanel(MultimediaManager.getInstance());


    public MultimediaManagementPlugin() {
        // The field initializer has already built the panel, so listeners are attached to a fully
        // built panel whose manager and tableModel are set.
        panel.attachListeners();
    }

    public boolean isToolUsageAllowed() {
        // The panel is built whether or not the user holds this privilege.
        return PrivilegeManager.getInstance().hasPrivilege(Privilege.MULTIMEDIA_MANAGE_ALL);
    }

    public String getToolName() {
        return SimulatorManagerI18N.t("Multimedia Management");
    }

    public JPanel getToolPanel() {
        // Every call returns the same panel instance.
        return panel;
    }
}
