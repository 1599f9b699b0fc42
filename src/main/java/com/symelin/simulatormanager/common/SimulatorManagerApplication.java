package com.symelin.simulatormanager.common;

import com.symelin.common.applicationmanager.ApplicationAdapter;
import com.symelin.common.dataobjects.DBPrivilege;
import com.symelin.common.dataobjects.DBPrivilegeGroup;
import com.symelin.common.dataobjects.DBPrivilegeGroupAssoc;
import com.symelin.common.dataobjects.DBPrivilegeGroupAssocManager;
import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.common.registry.RegistryException;
import com.symelin.simulatormanager.gui.model.DatabaseEventManager;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.types.Privilege;

import java.util.List;
import java.util.Vector;

/**
 * SimulatorManagerApplication.java
 *
 */
public class SimulatorManagerApplication extends ApplicationAdapter {


    /**
     * Creates a new instance of SimulatorManagerApplication and initializes the default settings.
     */
    public SimulatorManagerApplication() {
        // Read any appropriate settings.

        try {
            // Field initializers have already run, so registry and tracer are set here. If neither
            // key is found, the initial value 2 stays in use.
            defaultInstructorId = registry.getInteger(RegistryConstants.SMC.DOMAIN, RegistryConstants.SMC.DEFAULT_INSTRUCTOR_KEY);
        } catch (RegistryException registryException) {
            try {
                defaultInstructorId = registry.getInteger(RegistryConstants.ApplicationManager.DOMAIN, RegistryConstants.ApplicationManager.DEFAULT_INSTRUCTOR_KEY);
                // Falls back to the legacy key and warns so the setting can be moved.
                tracer.warningFmt("The default instructor ID has been read from the legacy property %s. It is preferable to supply this using the new property %s",
                RegistryConstants.ApplicationManager.DOMAIN + DOT_SEPARATOR + RegistryConstants.ApplicationManager.DEFAULT_INSTRUCTOR_KEY,
                RegistryConstants.SMC.DOMAIN + DOT_SEPARATOR + RegistryConstants.SMC.DEFAULT_INSTRUCTOR_KEY);
            } catch (RegistryException registryException1) {
                tracer.warningFmt("The %s property not found, please define %s property.",
                        RegistryConstants.SMC.DEFAULT_INSTRUCTOR_KEY,
                        RegistryConstants.SMC.DOMAIN + DOT_SEPARATOR + RegistryConstants.SMC.DEFAULT_INSTRUCTOR_KEY
                );
            }
        }
    }

    /**
     * Initializes the database model and event manager.
     *
     * @return true if the model was successfully initialized, false otherwise.
     */
    private boolean initializeModel() {
        // DatabaseEventManager.getInstance() is called for its side effect of creating the
        // instance; any exception is reported as false.
        boolean result = false;
        try {
            DatabaseEventManager.getInstance();

            result = true;
        } catch (Exception e) {
            tracer.error(e);

            result = false;
        }

        return result;
    }

    /**
     * This function returns a Vector of privilege names associated with the instructor.
     *
     * @param instructor - the DBSimInstructor for which the privileges are required.
     * @return privs - a Vector of String which contain the names of the instructor privileges.
     */
    private List<String> getPrivileges(DBSimInstructor instructor) {
        // Null only for a null instructor. No group or no associations gives an empty list, which
        // callers accept.
        Vector<String> privs = null;

        if (instructor != null) {
            // If the instructor has nothing then we shouldn't really be here in the first place
            privs = new Vector<String>();

            DBPrivilegeGroup pg = instructor.getPrivilegeGroup();
            if (pg != null) {
                DBPrivilegeGroupAssocManager pgam = pg.getAssociations();
                for (DBPrivilegeGroupAssoc pgAssoc : pgam) {
                    // Missing associations or privileges are skipped rather than failing the whole
                    // list.
                    if (pgAssoc != null) {
                        DBPrivilege privilege = pgAssoc.getPrivilege();
                        if (privilege != null) {
                            privs.add(privilege.getPrivilegeName());
                        }
                    }
                }
            }
        }
        return privs;
    }

    /**
     * Initializes the application.
     * <p/>
     * This tasks performed here are
     * <ul>
     * <li>Loads the privileges of the default instructor</li>
     * <li>Performs user selection when logging on again is enabled</li>
     * <li>Sets up the Plugin Manager</li>
     * <li>Creates and initializes the model instance</li>
     * <li>Sets up the simulator manager frame</li>
     * </ul>
     *
     * @param aXPosition - x position of applications initial state.
     * @param aYPosition - y position of applications initial state.
     * @param aWidth     -  width of applications initial state.
     * @param aHeight    - height of applications initial state.
     */
    @Override
    public void initialise(int aXPosition, int aYPosition, int aWidth, int aHeight) {
        xPosition = aXPosition;
        yPosition = aYPosition;

        PrivilegeManager pman = PrivilegeManager.getInstance();

        int instructorId = -1;
        List<String> privileges = null;

        // Get information relating to the default user
        DBSimInstructor defaultInstructor = new DBSimInstructor();
        defaultInstructor.setUserId(defaultInstructorId);
        // Without the default instructor's record the application cannot start.
        if (!defaultInstructor.reload()) {
            tracer.fatalFmt("Failed to locate the default Instructor with id %s", defaultInstructorId);
            System.exit(1);
        }
        privileges = getPrivileges(defaultInstructor);

        // Takes the id from the reloaded record rather than the configured value.
        instructorId = defaultInstructor.getUserId();
        if (privileges != null) {
            pman.initialisePrivileges(instructorId, privileges);
        } else {
            tracer.fatalFmt("Failed to load any privileges for default user id : %s", defaultInstructorId);
            System.exit(1);
        }

        // The default instructor's privileges decide whether the logon dialog appears. If it is
        // cancelled, those privileges stay in force.
        if (pman.hasPrivilege(Privilege.LOGON_AGAIN_ENABLED)) {
            // Get log on information
            LogonDialog logon = new LogonDialog(aXPosition, aYPosition, aWidth, aHeight);
            // Modal, so this blocks until OK succeeds or the dialog is cancelled or closed.
            logon.setVisible(true);

            if (logon.getOK()) {
                // Non-null here, because the dialog sets ok only together with a non-null
                // instructor.
                DBSimInstructor loggedOnInstructor = logon.getSelectedInstructor();
                privileges = getPrivileges(loggedOnInstructor);
                instructorId = loggedOnInstructor.getUserId();
                if (privileges != null) {
                    pman.initialisePrivileges(instructorId, privileges);
                } else {
                    tracer.fatalFmt("Failed to load any privileges for logged on user id : %s", instructorId);
                    System.exit(1);
                }
            }
        }

        tracer.debug(pman.toString());

        // Plugins load only after the final privilege set is in place.
        PluginManager.getInstance().loadPlugins();

        // Set up position.
        SimulatorManagerFrame.getInstance().setDefaultPosition(xPosition, yPosition);

        // The model is created after the plugins load and before they are attached to the frame.
        if (!initializeModel()) {
            // Failed to initialize the model
            tracer.fatal("Failed to initialise the model");
            System.exit(1);
        }

        // A false result from attachPlugins is fatal.
        if (!SimulatorManagerFrame.getInstance().attachPlugins()) {
            // Failed to initialise the plugins
            tracer.fatal("Failed to initialise the Main Frame plugins");
            System.exit(1);
        }
        this.setVisible(true);
    }

    /**
     * Displays/Hides the simulator manager frame depending upon the boolean value passed in
     *
     * @param aVisible - a value of true displays the simulator manager frame.
     */
    @Override
    public void setVisible(boolean aVisible) {
        // The visibility of the application is the visibility of the shared frame.
        SimulatorManagerFrame.getInstance().setVisible(aVisible);
    }

    private Tracer tracer = Tracer.getInstance();
    private Registry registry = Registry.getInstance();
    /**
     * Used when neither registry key supplies an id.
     */
    private int defaultInstructorId = 2;

    //  Application window position.
    private int xPosition = 0;
    private int yPosition = 0;
    private static final String DOT_SEPARATOR = ".";
}
