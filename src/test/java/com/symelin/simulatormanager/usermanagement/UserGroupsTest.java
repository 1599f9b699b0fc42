/*
 * Drives the User Groups tab of the Users page. Before the one logon it seeds trainee Tom (10), so
 * the lists hold a trainee besides Default Instructor (user 2). One test creates a group of
 * trainees and deletes it. The other edits a seeded group, checks that a group with no members
 * cannot be saved, then replaces its members with every user. groups() reads memberships back from
 * the database, listed() reads the two member lists on the event thread, and showInstructors
 * toggles the filter only when needed.
 */
package com.symelin.simulatormanager.usermanagement;

import static com.symelin.simulatormanager.Db.query;
import static com.symelin.simulatormanager.Db.sql;
import static com.symelin.simulatormanager.usermanagement.InstructorManagementTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** User groups (Users page, User Groups tab). */
class UserGroupsTest {

    /**
     * The frame from Gui.logOn, shared by both tests.
     */
    private static SimulatorManagerFrame frame;

    @BeforeAll
    static void start() throws Exception {
        // Seeded before logging on; user 10 appears in the expected memberships.
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME) VALUES (10, 'Tom', 'Trainee')",
                "INSERT INTO SIM_TRAINEE (USER_ID, DRIVER_NUMBER) VALUES (10, 'D10')");
        frame = Gui.logOn();
        Gui.page("Users");
        Gui.tab("User Groups");
    }

    @Test
    void aGroupOfTraineesIsCreatedWithItsMembersAndDeleted() throws Exception {
        Gui.click(frame, "New User Group");
        // With neither a name nor members, Save New is disabled.
        assertFalse(button("Save New").isEnabled(), "no name, no members");
        fill("Group Name", "trainees");
        // With instructors hidden, the available list holds only the trainee.
        showInstructors(false);
        assertEquals(List.of("Tom Trainee"), listed(0));
        Gui.click(frame, "Add All >>");
        assertEquals(List.of("Tom Trainee"), listed(1));
        Gui.click(frame, "Save New");
        assertEquals("The Group was saved successfully.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        // "trainees" is stored as "Trainees", with member 10.
        assertEquals(List.of("Trainees 10"), groups(), "the name starts upper case");

        Gui.click(frame, "Delete User Group");
        Gui.choose("Select User Group", "Trainees");
        Gui.click(frame, "Delete");
        assertEquals("The Group was deleted successfully.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(List.of(), groups());
        // Deleting the group also removes its membership rows.
        assertEquals(0, (int) query("SELECT COUNT(*) FROM USER_GROUP_USER_ASSOC"));
    }

    @Test
    void editingAGroupReplacesItsMembersAndAGroupWithoutMembersCannotBeSaved() throws Exception {
        // Seeds group Crew (50) whose only member is user 2, Default Instructor.
        sql("INSERT INTO USER_GROUP (USER_GROUP_ID, USER_GROUP_NAME) VALUES (50, 'Crew')",
                "INSERT INTO USER_GROUP_USER_ASSOC (USER_GROUP_ID, SIM_USER_ID) VALUES (50, 2)");
        Gui.click(frame, "Edit User Group");
        Gui.choose("Select User Group", "Crew");
        // Waits until the edit form's Save button exists before reading its lists.
        Gui.waitFor(() -> Gui.find(frame, AbstractButton.class, b -> "Save".equals(b.getText())));
        assertEquals(List.of("Default Instructor"), listed(1));
        Gui.click(frame, "<< Remove All");
        // Removing every member disables Save.
        assertFalse(button("Save").isEnabled(), "a group without members");
        showInstructors(true);
        // With instructors shown, Add All moves both Default Instructor and Tom.
        Gui.click(frame, "Add All >>");
        fill("Group Name", "all users");
        Gui.click(frame, "Save");
        Gui.answer("Save", "OK");
        // Both members now belong to the renamed group, listed in user-id order.
        assertEquals(List.of("All users 2", "All users 10"), groups());
        // Still one group, so the edit updated Crew rather than adding a group.
        assertEquals(1, (int) query("SELECT COUNT(*) FROM USER_GROUP"));
        // Removes the group so that the other test starts with none.
        sql("DELETE FROM USER_GROUP");
    }

    /** @return "name member" of every membership, by group and user */
    private static List<String> groups() {
        // The LEFT JOIN keeps a group with no members, shown with member 0, for example "Crew 0";
        // rows sort by group id, then user id.
        return Db.rows("SELECT G.USER_GROUP_NAME, A.SIM_USER_ID FROM USER_GROUP G"
                + " LEFT JOIN USER_GROUP_USER_ASSOC A ON A.USER_GROUP_ID = G.USER_GROUP_ID"
                + " ORDER BY G.USER_GROUP_ID, A.SIM_USER_ID").stream()
                .map(r -> r[0] + " " + (r[1] == null ? 0 : r[1])).collect(Collectors.toList());
    }

    /** @return the texts of the available (0) or grouped (1) users' list */
    private static List<String> listed(int which) {
        // Relies on the available list being the first JList found in the frame and the grouped
        // list the second.
        final JList<?> list = Gui.findAll(frame, JList.class, l -> true).get(which);
        // The list model is read on the event thread.
        return Gui.onEdt(() -> {
            final List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                texts.add(list.getModel().getElementAt(i).toString());
            }
            return texts;
        });
    }

    private static void showInstructors(boolean show) {
        final JCheckBox box = Gui.find(frame, JCheckBox.class, c -> "Show Instructors".equals(c.getText()));
        Gui.onEdt(() -> {
            // Clicks only when the box differs from the wanted state, so doClick fires its action
            // only when a change is needed.
            if (box.isSelected() != show) {
                box.doClick();
            }
            return null;
        });
    }

    private static AbstractButton button(String text) {
        return Gui.find(frame, AbstractButton.class, b -> text.equals(b.getText()));
    }

}
