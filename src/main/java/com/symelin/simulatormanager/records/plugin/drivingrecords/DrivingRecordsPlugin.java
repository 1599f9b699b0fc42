/*
 * Makes the driving records screen available as a tool provider plugin under the name "Driving
 * Records". The constructor builds the panel and its controller and links them both ways, and
 * getToolPanel always returns that same panel. The key constants hold the same registry domain and
 * key names that the panel reads as literal strings.
 */
package com.symelin.simulatormanager.records.plugin.drivingrecords;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;

import javax.swing.JPanel;

public final class DrivingRecordsPlugin implements IToolProviderPlugin {
    public static final String DOMAIN = "simulatormanager";
    public static final String MAX_DRIVING_RECORDS_KEY = "maxdrivingrecords";
    public static final String REPORTING_TOOL_PATH_KEY = "reportingToolPath";
    public static final String POST_RUN_EXEC_PATH_KEY = "postRunExecPath";
    public static final String TRAINEE_DATABASE_PATH_KEY = "traineeDatabasePath";
    public static final String TRAINEE_DATABASE_NAME_KEY = "traineeDatabaseName";
    public static final String ICONIFY_IS_ON_HELPER_APPS_KEY = "iconifyISOnHelperApps";
    public static final String ARCHIVE_PATH_KEY = "archivePath";

    public static final String MARK_SESSIONS_EXPIRED = "markSessionsExpired";

    private DrivingRecordsPanel panel;

    public DrivingRecordsPlugin() {
        this.panel = new DrivingRecordsPanel();
        // The controller is given the panel, and the panel is then given the controller, so the
        // panel's button listeners have a controller before the panel is handed out.
        DrivingRecordsController controller = new DrivingRecordsController(panel);
        panel.setController(controller);
    }

    @Override
    public boolean isToolUsageAllowed() {
        // Always allowed; access to individual actions is limited inside the panel by privileges.
        return true;
    }

    @Override
    public String getToolName() {
        return SimulatorManagerI18N.t("Driving Records");
    }

    @Override
    public JPanel getToolPanel() {
        return panel;
    }

}
