/*
 * Provides the instructor management tool to the plugin host. The constructor wires one panel,
 * model and controller together, and the tool name is translated on each request. Usage is
 * reported as allowed only while the current user holds the INSTRUCTOR_MANAGE_ALL privilege, which
 * is queried fresh on every call.
 */
package com.symelin.simulatormanager.usermanagement.plugin.instructor;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

public class InstructorManagementPlugin implements IToolProviderPlugin
{
    private final InstructorManagementPanel panel = new InstructorManagementPanel();
    
    public InstructorManagementPlugin()
    {
        final InstructorManagementModel model = new InstructorManagementModel();
        // The panel field is initialized before the constructor body runs, so the controller
        // receives the same panel instance that getToolPanel later returns.
        final InstructorManagementController controller = new InstructorManagementController(panel, model);
        panel.setController(controller);
        panel.setModel(model);
        model.addController(controller);
    }

    @Override
    public boolean isToolUsageAllowed()
    {
        return PrivilegeManager.getInstance().hasPrivilege(Privilege.INSTRUCTOR_MANAGE_ALL);
    }

    @Override
    public String getToolName()
    {
        return t("Instructors");
    }

    @Override
    public JPanel getToolPanel() { return panel; }
}
