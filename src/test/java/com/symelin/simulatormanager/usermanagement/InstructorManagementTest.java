/*
 * GUI tests for the Instructors tab of the Users page, run against one frame logged on once in
 * `start()`. Each test presses buttons by their text, fills the fields found next to labels, and
 * checks the outcome directly in the database with `Db.query`, `Db.sql` and `row()`. The tests
 * share the frame and the database, so the tests that seed rows use fixed ids (20, 21, 22), and
 * the last test deletes its user row when done. `fill`, `field` and `assertLaidOut` are
 * package-visible so that `TraineeManagementTest` can reuse them.
 */
package com.symelin.simulatormanager.usermanagement;

import static com.symelin.simulatormanager.Db.query;
import static com.symelin.simulatormanager.Db.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.contentutils.security.Security;
import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.LogonDialog;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Instructors (Users page, Instructors tab). */
class InstructorManagementTest {

    /**
     * This frame is set once in `start()` and serves as the window that `Gui.click` searches for
     * each button.
     */
    private static SimulatorManagerFrame frame;

    @BeforeAll
    static void start() {
        frame = Gui.logOn();
        Gui.page("Users");
        Gui.tab("Instructors");
    }

    @Test
    void anInstructorIsAddedWithPasswordAndPrivilegeGroupLogsOnIsEditedAndDeleted() throws Exception {
        Gui.click(frame, "New Instructor");
        // This checks that the new-instructor editor has been given a real size before any text is
        // typed into it.
        assertLaidOut("Last Name:");
        fill("Last Name:", "Driver", "First Name:", "Ann", "Password:", "pw1");
        Gui.click(frame, "Select Privilege Group...");
        Gui.choose("Select Privilege Group", "Administrator");
        // The field after the "Select Privilege Group..." button shows the chosen group, so
        // `field` works after buttons as well as labels.
        assertEquals("Administrator", field("Select Privilege Group...").getText());
        Gui.click(frame, "Save New");
        assertEquals("Complete.", Gui.message("Save As"));
        Gui.answer("Save As", "OK");
        // This waits until the save has produced a user row and yields its id.
        final int id = Gui.waitFor(() -> query("SELECT MAX(USER_ID) FROM SIM_USER WHERE FIRST_NAME = 'Ann'"));
        // The row reads first name, last name, instructor flag, password column, privilege group
        // id and system-account flag, joined by spaces.
        assertEquals("Ann Driver TRUE pw1 1 FALSE", row(id));
        // Logging on through a separate `LogonDialog` shows that the new password works and
        // selects the same user id.
        assertEquals(id, logOnAs("Ann Driver", "pw1"));

        Gui.click(frame, "Edit Instructor");
        Gui.choose("Select Instructor", "Ann Driver");
        assertEquals("Driver", field("Last Name:").getText());
        fill("First Name:", "Anna", "Password:", "pw2");
        Gui.click(frame, "Save");
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals("Anna Driver TRUE pw2 1 FALSE", row(id));
        // After the edit, the old password "pw1" must be rejected.
        assertFalse(Security.login(new DBSimInstructor(id), "pw1"));

        Gui.click(frame, "Delete Instructor");
        Gui.choose("Select Instructor", "Anna Driver");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        // Deletion must remove both the `SIM_USER` row and the `SIM_INSTRUCTOR` row.
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = " + id));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_INSTRUCTOR WHERE USER_ID = " + id));
    }

    @Test
    void anEmptyNameIsRefusedAndAFailedSaveLeavesNoUserBehind() throws Exception {
        // The user count is taken first so the check at the end can show that the failed save left
        // no extra user row.
        final int users = query("SELECT COUNT(*) FROM SIM_USER");
        Gui.click(frame, "New Instructor");
        // The empty last name is refused before anything is written.
        fill("Last Name:", "", "First Name:", "Bob", "Password:", "pw");
        Gui.click(frame, "Save New");
        assertEquals("Invalid name!", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");

        // The instructor row fails (the password column holds 100 characters) after its user row was written.
        fill("Last Name:", "Smith", "Password:", "x".repeat(101));
        Gui.click(frame, "Save New");
        assertEquals("Error occured while saving.", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");
        // An equal count shows that the user row written before the failing instructor row was
        // removed again.
        assertEquals(users, (int) query("SELECT COUNT(*) FROM SIM_USER"));
        // "Cancel" leaves the unsaved form.
        Gui.click(frame, "Cancel");
    }

    @Test
    void anInstructorWithDrivingRecordsIsDeletedOnlyWithThemAndSystemAccountsAreNotOffered() throws Exception {
        // Ian Busy (20) owns replay session 70 on hub 1. Sys Account (21) is an instructor flagged
        // as a system account, so it must not be offered for deletion.
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (20, 'Ian', 'Busy', TRUE)",
                "INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD) VALUES (20, 'x')",
                "INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (21, 'Sys', 'Account', TRUE)",
                "INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD, SYSTEM_ACCOUNT) VALUES (21, 'x', TRUE)",
                "INSERT INTO SIM_SESSION (SESSION_ID, INSTRUCTOR_ID, REPLAY) VALUES (70, 20, TRUE)",
                "INSERT INTO SIM_SESSION_HUB (SESSION_ID, HUB_ID) VALUES (70, 1)");
        Gui.click(frame, "Delete Instructor");
        final JTable table = Gui.find(Gui.dialog("Select Instructor"), JTable.class, t -> true);
        // Exactly two rows, Default Instructor and Ian Busy, show that the system account is left
        // out of the list.
        assertEquals("2: Default Instructor, Ian Busy", Gui.onEdt(() -> table.getRowCount() + ": "
                + table.getValueAt(0, 0) + ", " + table.getValueAt(1, 0)), "no system account");
        Gui.choose("Select Instructor", "Ian Busy");

        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        // Refusing the second question must keep both the instructor and his session.
        Gui.answer("Delete Instructor and Driving Records", "No");
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_INSTRUCTOR WHERE USER_ID = 20"));
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_SESSION WHERE SESSION_ID = 70"));

        // Deleting again and agreeing to the driving-records question removes the user, the
        // session and the session's hub row.
        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        Gui.answer("Delete Instructor and Driving Records", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = 20"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION WHERE SESSION_ID = 70"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE SESSION_ID = 70"));
    }

    @Test
    void anInstructorWithoutPrivilegeGroupIsGivenOne() throws Exception {
        // Nora Loose is inserted with no privilege group id, so the save must store the group
        // picked here.
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (22, 'Nora', 'Loose', TRUE)",
                "INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD) VALUES (22, 'x')");
        Gui.click(frame, "Edit Instructor");
        Gui.choose("Select Instructor", "Nora Loose");
        Gui.click(frame, "Select Privilege Group...");
        Gui.choose("Select Privilege Group", "Administrator");
        fill("First Name:", "Nina");
        Gui.click(frame, "Save");
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        // Group id 1 is the same value that choosing "Administrator" stored in the first test.
        assertEquals("Nina Loose TRUE x 1 FALSE", row(22));
        sql("DELETE FROM SIM_USER WHERE USER_ID = 22");
    }

    /** Logs on in a log-on dialog of its own. @return the id of the instructor logged on */
    private static int logOnAs(String name, String password) {
        // A one-element array lets the lambdas below assign the dialog, which a local variable
        // could not do from inside a lambda.
        final LogonDialog[] logon = new LogonDialog[1];
        Gui.onEdt(() -> {
            logon[0] = new LogonDialog(0, 0, 1280, 1024);
            // The dialog is shown through `invokeLater`, so the block passed to `Gui.onEdt`
            // returns first; the test thread then waits for `isShowing`.
            javax.swing.SwingUtilities.invokeLater(() -> logon[0].setVisible(true));
            return null;
        });
        Gui.waitFor(() -> logon[0].isShowing() ? logon[0] : null);
        Gui.select(logon[0], name);
        Gui.type(Gui.find(logon[0], JPasswordField.class, f -> true), password);
        Gui.click(logon[0], "OK");
        // This waits until OK has closed the dialog before reading which instructor it selected.
        Gui.waitFor(() -> logon[0].isShowing() ? null : logon[0]);
        return logon[0].getSelectedInstructor().getUserId();
    }

    /** Types texts into the fields after the labels: label, text, label, text... */
    static void fill(String... labelsAndTexts) {
        // Arguments come in label/text pairs; an odd count throws an index exception on the last
        // label.
        for (int i = 0; i < labelsAndTexts.length; i += 2) {
            Gui.type(field(labelsAndTexts[i]), labelsAndTexts[i + 1]);
        }
    }

    /** Asserts that the text field after the label is laid out once the event queue is idle. */
    static void assertLaidOut(String label) {
        final JTextComponent field = field(label);
        // The event queue is let idle first, because layout runs later than the click that shows
        // the editor.
        Gui.idle();
        assertTrue(Gui.onEdt(field::getWidth) > 0, "the editor is laid out once shown");
    }

    /** @return the text field laid out right after the label (or button) with the text */
    static JTextComponent field(String label) {
        // This waits for the first component in the frame whose label or button text equals
        // `label` exactly.
        final Component c = Gui.waitFor(() -> Gui.find(SimulatorManagerFrame.getInstance(), Component.class,
                l -> label.equals(l instanceof JLabel ? ((JLabel) l).getText()
                        : l instanceof AbstractButton ? ((AbstractButton) l).getText() : null)));
        final List<Component> siblings = Arrays.asList(c.getParent().getComponents());
        // The field is taken to be the next sibling in the parent's component order. A different
        // layout order would return the wrong component or throw a `ClassCastException`.
        return (JTextComponent) siblings.get(siblings.indexOf(c) + 1);
    }

    private static String row(int id) throws Exception {
        // The inner join returns a row only for users that also have an instructor row.
        return Db.row("SELECT U.FIRST_NAME, U.LAST_NAME, U.INSTRUCTOR, I.PASSWORD, I.PRIVILEGE_GROUP_ID, I.SYSTEM_ACCOUNT"
                + " FROM SIM_USER U JOIN SIM_INSTRUCTOR I ON I.USER_ID = U.USER_ID WHERE U.USER_ID = " + id);
    }
}
