/*
 * Starts the application on a daemon thread and drives its logon dialog through the Gui helpers. A
 * wrong password must raise a message and leave the dialog open. The password admin must then open
 * the main frame, where every Privilege is held and a button exists for each of seven pages.
 */
package com.symelin.simulatormanager.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

/** Start and log on. */
class LogOnTest {

    @Test
    void wrongPasswordIsRefusedAndTheSeededInstructorLogsOnWithEveryPrivilege() {
        // initialise runs off the test thread, which leaves the test free to find and answer the
        // dialogs it opens; setDaemon(true) keeps that thread from holding the JVM open.
        final Thread start = new Thread(() -> new SimulatorManagerApplication().initialise(0, 0, 1280, 1024));
        start.setDaemon(true);
        start.start();
        final Dialog logon = Gui.dialog("Logon to SMC");
        Gui.type(Gui.find(logon, JPasswordField.class, f -> true), "wrong");
        Gui.click(logon, "OK");
        assertEquals("Incorrect Password Entered.", Gui.message("Message"));
        Gui.answer("Message", "OK");
        // The refused dialog is still showing, so the second attempt types into the same password
        // field.
        assertTrue(logon.isShowing());

        Gui.type(Gui.find(logon, JPasswordField.class, f -> true), "admin");
        Gui.click(logon, "OK");
        final SimulatorManagerFrame frame = Gui.mainFrame();

        Arrays.stream(Privilege.values()).forEach(p -> assertTrue(PrivilegeManager.getInstance().hasPrivilege(p), p.name()));
        for (String page : new String[] {"Scenarios", "Trains", "Settings", "System Management", "Users", "Records", "Tracks"}) {
            // The failure message lists the open windows, which shows where the missing page
            // button was looked for.
            assertTrue(Gui.find(frame, AbstractButton.class, b -> page.equals(b.getText())) != null,
                    page + " in " + Gui.windows());
        }
    }
}
