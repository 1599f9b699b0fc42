package com.symelin.simulatormanager.usermanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.contentutils.security.Security;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.LogonDialog;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 20: instructors (Users page, Instructors tab). */
class InstructorManagementTest {

    private static SimulatorManagerFrame frame;

    @BeforeAll
    static void start() {
        frame = Gui.logOn();
        tab("Users", "Instructors");
    }

    @Test
    void anInstructorIsAddedWithPasswordAndPrivilegeGroupLogsOnIsEditedAndDeleted() throws Exception {
        Gui.click(frame, "New Instructor");
        fill("Last Name:", "Driver", "First Name:", "Ann", "Password:", "pw1");
        Gui.click(frame, "Select Privilege Group...");
        pick("Select Privilege Group", "Administrator");
        assertEquals("Administrator", field("Select Privilege Group...").getText());
        Gui.click(frame, "Save New");
        assertEquals("Complete.", Gui.message("Save As"));
        Gui.answer("Save As", "OK");
        final int id = Gui.waitFor(() -> query("SELECT MAX(USER_ID) FROM SIM_USER WHERE FIRST_NAME = 'Ann'"));
        assertEquals("Ann Driver TRUE pw1 1 FALSE", row(id));
        assertEquals(id, logOnAs("Ann Driver", "pw1"));

        Gui.click(frame, "Edit Instructor");
        pick("Select Instructor", "Ann Driver");
        assertEquals("Driver", field("Last Name:").getText());
        fill("First Name:", "Anna", "Password:", "pw2");
        Gui.click(frame, "Save");
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals("Anna Driver TRUE pw2 1 FALSE", row(id));
        assertFalse(Security.login(new DBSimInstructor(id), "pw1"));

        Gui.click(frame, "Delete Instructor");
        pick("Select Instructor", "Anna Driver");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = " + id));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_INSTRUCTOR WHERE USER_ID = " + id));
    }

    @Test
    void anEmptyNameIsRefusedAndAFailedSaveLeavesNoUserBehind() throws Exception {
        final int users = query("SELECT COUNT(*) FROM SIM_USER");
        Gui.click(frame, "New Instructor");
        fill("Last Name:", "", "First Name:", "Bob", "Password:", "pw");
        Gui.click(frame, "Save New");
        assertEquals("Invalid name!", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");

        // The instructor row fails (the password column holds 100 characters) after its user row was written.
        fill("Last Name:", "Smith", "Password:", "x".repeat(101));
        Gui.click(frame, "Save New");
        assertEquals("Error occured while saving.", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");
        assertEquals(users, (int) query("SELECT COUNT(*) FROM SIM_USER"));
        Gui.click(frame, "Cancel");
    }

    @Test
    void anInstructorWithDrivingRecordsIsDeletedOnlyWithThemAndSystemAccountsAreNotOffered() throws Exception {
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (20, 'Ian', 'Busy', TRUE)",
                "INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD) VALUES (20, 'x')",
                "INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME, INSTRUCTOR) VALUES (21, 'Sys', 'Account', TRUE)",
                "INSERT INTO SIM_INSTRUCTOR (USER_ID, PASSWORD, SYSTEM_ACCOUNT) VALUES (21, 'x', TRUE)",
                "INSERT INTO SIM_SESSION (SESSION_ID, INSTRUCTOR_ID, REPLAY) VALUES (70, 20, TRUE)",
                "INSERT INTO SIM_SESSION_HUB (SESSION_ID, HUB_ID) VALUES (70, 1)");
        Gui.click(frame, "Delete Instructor");
        final JTable table = Gui.find(Gui.dialog("Select Instructor"), JTable.class, t -> true);
        assertEquals("2: Default Instructor, Ian Busy", Gui.onEdt(() -> table.getRowCount() + ": "
                + table.getValueAt(0, 0) + ", " + table.getValueAt(1, 0)), "no system account");
        pick("Select Instructor", "Ian Busy");

        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        Gui.answer("Delete Instructor and Driving Records", "No");
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_INSTRUCTOR WHERE USER_ID = 20"));
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_SESSION WHERE SESSION_ID = 70"));

        Gui.click(frame, "Delete");
        Gui.answer("Delete Instructor", "Yes");
        Gui.answer("Delete Instructor and Driving Records", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = 20"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION WHERE SESSION_ID = 70"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE SESSION_ID = 70"));
    }

    /** Logs on in a log-on dialog of its own. @return the id of the instructor logged on */
    private static int logOnAs(String name, String password) {
        final LogonDialog[] logon = new LogonDialog[1];
        Gui.onEdt(() -> {
            logon[0] = new LogonDialog(0, 0, 1280, 1024);
            javax.swing.SwingUtilities.invokeLater(() -> logon[0].setVisible(true));
            return null;
        });
        Gui.waitFor(() -> logon[0].isShowing() ? logon[0] : null);
        final JComboBox<?> box = Gui.find(logon[0], JComboBox.class, c -> true);
        Gui.onEdt(() -> {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (name.equals(box.getItemAt(i).toString())) {
                    box.setSelectedIndex(i);
                }
            }
            return null;
        });
        Gui.type(Gui.find(logon[0], JPasswordField.class, f -> true), password);
        Gui.click(logon[0], "OK");
        Gui.waitFor(() -> logon[0].isShowing() ? null : logon[0]);
        return logon[0].getSelectedInstructor().getUserId();
    }

    /** Opens the tab of the page. */
    static void tab(String page, String title) {
        Gui.page(page);
        final JTabbedPane tabs = Gui.waitFor(() -> Gui.find(SimulatorManagerFrame.getInstance(), JTabbedPane.class,
                t -> t.indexOfTab(title) >= 0));
        Gui.onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return null;
        });
    }

    /** Picks the item by its text in the showing selection dialog (a table's first column, or a list). */
    static void pick(String dialog, String item) {
        final Dialog select = Gui.dialog(dialog);
        final JTable table = Gui.find(select, JTable.class, t -> true);
        final JList<?> list = table != null ? null : Gui.find(select, JList.class, l -> true);
        Gui.onEdt(() -> {
            for (int r = 0; r < (table != null ? table.getRowCount() : list.getModel().getSize()); r++) {
                if (table != null && item.equals(table.getValueAt(r, 0))) {
                    table.setRowSelectionInterval(r, r);
                } else if (table == null && item.equals(list.getModel().getElementAt(r).toString())) {
                    // a double click picks from a list
                    final java.awt.Rectangle cell = list.getCellBounds(r, r);
                    list.setSelectedIndex(r);
                    for (int kind : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        list.dispatchEvent(new MouseEvent(list, kind, System.currentTimeMillis(), 0,
                                cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
                    }
                }
            }
            return null;
        });
        if (table != null) {
            Gui.click(select, "OK");
        }
        Gui.idle();
    }

    /** Types texts into the fields after the labels: label, text, label, text... */
    static void fill(String... labelsAndTexts) {
        for (int i = 0; i < labelsAndTexts.length; i += 2) {
            Gui.type(field(labelsAndTexts[i]), labelsAndTexts[i + 1]);
        }
    }

    /** @return the text field laid out right after the label (or button) with the text */
    static JTextComponent field(String label) {
        final Component c = Gui.waitFor(() -> Gui.find(SimulatorManagerFrame.getInstance(), Component.class,
                l -> label.equals(l instanceof JLabel ? ((JLabel) l).getText()
                        : l instanceof AbstractButton ? ((AbstractButton) l).getText() : null)));
        final List<Component> siblings = Arrays.asList(c.getParent().getComponents());
        return (JTextComponent) siblings.get(siblings.indexOf(c) + 1);
    }

    /** @return the columns of the first row of the query, between spaces */
    static String row(String query) throws Exception {
        try (Statement st = DatabaseService.getDefaultService().getConnection().createStatement();
                ResultSet rs = st.executeQuery(query)) {
            assertTrue(rs.next(), query);
            final StringBuilder sb = new StringBuilder();
            for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                sb.append(c == 1 ? "" : " ").append(rs.getString(c));
            }
            return sb.toString();
        }
    }

    private static String row(int id) throws Exception {
        return row("SELECT U.FIRST_NAME, U.LAST_NAME, U.INSTRUCTOR, I.PASSWORD, I.PRIVILEGE_GROUP_ID, I.SYSTEM_ACCOUNT"
                + " FROM SIM_USER U JOIN SIM_INSTRUCTOR I ON I.USER_ID = U.USER_ID WHERE U.USER_ID = " + id);
    }

    static Integer query(String query) throws Exception {
        try (Statement st = DatabaseService.getDefaultService().getConnection().createStatement();
                ResultSet rs = st.executeQuery(query)) {
            return rs.next() && rs.getObject(1) != null ? rs.getInt(1) : null;
        }
    }

    static void sql(String... statements) throws Exception {
        try (Statement st = DatabaseService.getDefaultService().getConnection().createStatement()) {
            for (String s : statements) {
                st.executeUpdate(s);
            }
        }
    }
}
