/*
 * GUI tests for the Trainees tab of the Users page, using the same pattern as
 * `InstructorManagementTest` and reusing its `fill`, `field` and `assertLaidOut`. `start()` logs
 * on once and opens the tab; each test adds, edits or deletes trainees through the forms and
 * checks `SIM_USER`, `SIM_TRAINEE` and the session tables with `Db`. `row()` joins a user to its
 * trainee row so that one string can be compared per case.
 */
package com.symelin.simulatormanager.usermanagement;

import static com.symelin.simulatormanager.Db.query;
import static com.symelin.simulatormanager.Db.sql;
import static com.symelin.simulatormanager.usermanagement.InstructorManagementTest.assertLaidOut;
import static com.symelin.simulatormanager.usermanagement.InstructorManagementTest.field;
import static com.symelin.simulatormanager.usermanagement.InstructorManagementTest.fill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Trainees (Users page, Trainees tab). */
class TraineeManagementTest {

    private static SimulatorManagerFrame frame;

    @BeforeAll
    static void start() {
        frame = Gui.logOn();
        Gui.page("Users");
        Gui.tab("Trainees");
    }

    @Test
    void aTraineeIsAddedEditedAndDeleted() throws Exception {
        Gui.click(frame, "New Trainee");
        assertLaidOut("Last Name:");
        fill("Last Name:", "Walker", "First Name:", "Tina", "Employee Number:", "E42",
                "Classification:", "Driver", "Work Location:", "North");
        Gui.click(frame, "Save New");
        assertEquals("Complete.", Gui.message("Save As"));
        Gui.answer("Save As", "OK");
        // Trainees are found by last name here; this waits until the save has produced the row.
        final int id = Gui.waitFor(() -> query("SELECT MAX(USER_ID) FROM SIM_USER WHERE LAST_NAME = 'Walker'"));
        // The instructor flag reads FALSE, followed by employee number, classification and work
        // location in the order that `row()` selects them.
        assertEquals("Tina Walker FALSE E42 Driver North", row(id));

        Gui.click(frame, "Edit Trainee");
        Gui.choose("Select Trainee", "Tina Walker");
        assertEquals("E42", field("Employee Number:").getText());
        // The fields are found by label, so the order of pairs passed to `fill` does not matter.
        fill("Work Location:", "South", "Employee Number:", "E43");
        Gui.click(frame, "Save");
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals("Tina Walker FALSE E43 Driver South", row(id));

        Gui.click(frame, "Delete Trainee");
        Gui.choose("Select Trainee", "Tina Walker");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Trainee", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = " + id));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_TRAINEE WHERE USER_ID = " + id));
    }

    @Test
    void aMissingEmployeeNumberIsRefusedAndAFailedSaveLeavesNoUserBehind() throws Exception {
        final int users = query("SELECT COUNT(*) FROM SIM_USER");
        Gui.click(frame, "New Trainee");
        // The empty employee number is refused before anything is written.
        fill("Last Name:", "Lee", "First Name:", "Lu", "Employee Number:", "");
        Gui.click(frame, "Save New");
        assertEquals("Invalid name/driver id!", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");

        // The trainee row fails (the driver number column holds 50 characters) after its user row was written.
        fill("Employee Number:", "9".repeat(51));
        Gui.click(frame, "Save New");
        assertEquals("Error occured while saving.", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");
        // An equal count shows that the user row written before the failing trainee row was
        // removed again.
        assertEquals(users, (int) query("SELECT COUNT(*) FROM SIM_USER"));
        Gui.click(frame, "Cancel");
    }

    @Test
    void aTraineeWithDrivingRecordsIsDeletedOnlyWithThem() throws Exception {
        // Dan Drove (30) is the driver in the hub row of replay session 80, which is owned by
        // instructor 2.
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME) VALUES (30, 'Dan', 'Drove')",
                "INSERT INTO SIM_TRAINEE (USER_ID, DRIVER_NUMBER) VALUES (30, 'D30')",
                "INSERT INTO SIM_SESSION (SESSION_ID, INSTRUCTOR_ID, REPLAY) VALUES (80, 2, TRUE)",
                "INSERT INTO SIM_SESSION_HUB (SESSION_ID, HUB_ID, DRIVER_ID) VALUES (80, 1, 30)");
        Gui.click(frame, "Delete Trainee");
        Gui.choose("Select Trainee", "Dan Drove");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Trainee", "Yes");
        // Refusing to delete the driving records must keep the trainee and the hub row that names
        // him.
        Gui.answer("Delete Trainee and Driving Records", "No");
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_TRAINEE WHERE USER_ID = 30"));
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE DRIVER_ID = 30"));

        // Agreeing the second time removes the user together with session 80 and its hub row.
        Gui.click(frame, "Delete");
        Gui.answer("Delete Trainee", "Yes");
        Gui.answer("Delete Trainee and Driving Records", "Yes");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_USER WHERE USER_ID = 30"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION WHERE SESSION_ID = 80"));
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE SESSION_ID = 80"));
    }

    private static String row(int id) throws Exception {
        // The inner join returns a row only for users that also have a trainee row.
        return Db.row("SELECT U.FIRST_NAME, U.LAST_NAME, U.INSTRUCTOR, T.DRIVER_NUMBER,"
                + " T.CLASSIFICATION, T.WORK_LOCATION FROM SIM_USER U JOIN SIM_TRAINEE T ON T.USER_ID = U.USER_ID"
                + " WHERE U.USER_ID = " + id);
    }
}
