/*
 * Provides the trainee management tool to the plugin host. The constructor wires one panel, model
 * and controller together, and usage is reported as allowed only while the current user holds
 * TRAINEE_MANAGE_ALL, which is queried on every call.
 */
package com.symelin.simulatormanager.usermanagement.plugin.trainee;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

public class TraineeManagementPlugin implements IToolProviderPlugin
{
    private final TraineeManagementPanel panel = new TraineeManagementPanel();
    
    public TraineeManagementPlugin()
    {
        final TraineeManagementModel model = new TraineeManagementModel();
        final TraineeManagementController controller = new TraineeManagementController(panel, model);
        panel.setController(controller);
        // Registers the controller with the model so that the model's notifyControllers calls are
        // directed to it; the controller's update then copies the values into the editor.
        model.addController(controller);
    }

    @Override
    public boolean isToolUsageAllowed()
    {
        return PrivilegeManager.getInstance().hasPrivilege(Privilege.TRAINEE_MANAGE_ALL);
    }

    @Override
    public String getToolName()
    {
        return t("Trainees");
    }

    @Override
    public JPanel getToolPanel() { return panel; }
}
