// Stand-in for the maker's application manager: launches the Simulator Manager Console in the screen area of the settings.
package com.symelin.common.applicationmanager;

import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.common.SimulatorManagerApplication;

/**
 * Starts the Simulator Manager Console. The application exits with 99 to log
 * off; the start script then launches it again, as the application manager did.
 */
public final class ApplicationManager {

    private ApplicationManager() {
    }

    /**
     * @param args not used
     */
    public static void main(String[] args) {
        final Registry registry = Registry.getInstance();
        new SimulatorManagerApplication().initialise(
                registry.getInteger("applicationManager", "xPosition", 0),
                registry.getInteger("applicationManager", "yPosition", 0),
                registry.getInteger("simulatormanager", "screenWidth", 1280),
                registry.getInteger("simulatormanager", "screenHeight", 1024));
    }
}
