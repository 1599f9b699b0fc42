/*
 * Removes four privileges from every privilege group before logging on. It then checks that the
 * System Management page offers only the four tools that need none of them, in their order. It
 * also checks that no "Users" button is shown while "Records" still is.
 */
package com.symelin.simulatormanager.systemmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.systemmanagement.gui.SystemManagementPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/** Tools the instructor has no privilege for are not offered, and a page left without tools is not either. */
class SystemManagementPrivilegesTest {

    @Test
    void toolsWithoutPrivilegeAreLeftOutAndTheUsersPageWithThem() throws Exception {
        // The subquery picks the privilege ids by name; deleting their group associations leaves
        // the privileges defined but granted to no group.
        Db.sql("DELETE FROM PRIVILEGE_GROUP_ASSOC WHERE PRIVILEGE_ID IN (SELECT PRIVILEGE_ID FROM PRIVILEGE"
                + " WHERE PRIVILEGE_NAME IN ('INSTRUCTOR_MANAGE_ALL', 'TRAINEE_MANAGE_ALL', 'USER_GROUP_MANAGE_ALL',"
                + " 'SESSION_LOGS_ALL'))");
        final SimulatorManagerFrame frame = Gui.logOn();
        Gui.page("System Management");
        // Waits until the page's panel can be found under the frame after switching pages.
        final SystemManagementPanel page = Gui.waitFor(() -> Gui.find(frame, SystemManagementPanel.class, p -> true));
        final JTabbedPane tabs = Gui.find(page, JTabbedPane.class, t -> true);
        // Compared with the eight tabs expected in SystemManagementTest, Session Logs,
        // Instructors, Trainees and User Groups are gone.
        assertEquals(List.of("Driving Records", "Multimedia Management", "Scoring Parameters", "Scoring Schemes"),
                Gui.onEdt(() -> {
                    final List<String> titles = new ArrayList<>();
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        titles.add(tabs.getTitleAt(i));
                    }
                    return titles;
                }));
        // No button anywhere in the frame is labelled "Users", so the page left without tools is
        // not offered at all.
        assertNull(Gui.find(frame, AbstractButton.class, b -> "Users".equals(b.getText())), Gui.windows());
        assertNotNull(Gui.find(frame, AbstractButton.class, b -> "Records".equals(b.getText())), "Driving Records is for all");
    }
}
