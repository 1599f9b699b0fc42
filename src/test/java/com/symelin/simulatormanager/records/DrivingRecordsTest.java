/*
 * Drives the Driving Records tab of the Records page against sessions inserted straight into the
 * database, with maxdrivingrecords set to 1 before logOn. One frame stays open for all tests, so
 * each test inserts sessions with its own ids and codes, clicks Refresh Data and finds the
 * eight-column table again. The helpers read and change that table on the event dispatch thread
 * through Gui.onEdt, finding rows by the session code in view column 4 and the protect flag in
 * view column 7. Tool buttons are checked by the text each launched program appends to its log.
 * people and session are package-wide helpers, also used by the other records tests.
 */
package com.symelin.simulatormanager.records;

import static com.symelin.simulatormanager.Db.query;
import static com.symelin.simulatormanager.Db.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.registry.Registry;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Driving records (Records page, Driving Records tab), removed as the shipped settings say: expired. */
class DrivingRecordsTest {

    /**
     * The main frame from logOn, shared by all tests and by the helpers that look up the table and
     * buttons.
     */
    private static SimulatorManagerFrame frame;

    @BeforeAll
    static void start() throws Exception {
        // A limit of one protected record per simulator, which the protection test exceeds with
        // two.
        System.setProperty("simulatormanager.maxdrivingrecords", "1");
        people();
        // As the simulator writes them: a replay session driven by a trainee, and those not listed
        // (not for replay, without a driver, already expired).
        session(4711, "S-1", "TRUE", "10", null);
        session(4712, "NOREPLAY", "FALSE", "10", null);
        session(4713, "NODRIVER", "TRUE", "NULL", null);
        session(4714, "EXPIRED", "TRUE", "10", "TIMESTAMP '2020-01-01 00:00:00'");
        frame = Gui.logOn();
        Gui.page("Records");
    }

    @Test
    void aRecordIsListedItsToolsStartWithItsArgumentsAndItIsRemovedAsExpired() throws Exception {
        final JTable table = table();
        final List<String> codes = codes(table);
        assertTrue(codes.contains("S-1") && !codes.contains("NOREPLAY") && !codes.contains("NODRIVER")
                && !codes.contains("EXPIRED"), codes.toString());
        // Column 0 is skipped; columns 1 to 7 are joined with '|' and end with the protect flag
        // that protect() sets.
        assertEquals("Tom Trainee  [D10]|Default Instructor|C-7|S-1|Morning Run|SIM|false",
                Gui.onEdt(() -> {
                    final StringBuilder sb = new StringBuilder();
                    for (int c = 1; c < 8; c++) {
                        // indexOf gives the view row of S-1 in the same order that codes() read
                        // the column.
                        sb.append(c == 1 ? "" : "|").append(table.getValueAt(codes.indexOf("S-1"), c));
                    }
                    return sb.toString();
                }));
        // The tool buttons stay disabled until a row is selected.
        assertFalse(button("Start Reporting Tool").isEnabled(), "nothing selected");

        select(table, "S-1");
        // Session 4711 shows up zero-padded to six digits, 004711, in the arguments the tool
        // logged.
        assertEquals("session 004711, simulator 01, archive path ..\\Archive\\Records\\",
                launched("ReportingTool", "Start Reporting Tool"));
        assertEquals("session 004711, simulator 01, archive path ..\\Archive\\Records\\",
                launched("PostRunAnalyser", "Start Post Run Analyser"));
        assertEquals("trainee database ..\\Archive\\Records\\TraineeDB.tdb", launched("TraineeDatabaseTool", "Start"));

        // S-1 is still selected from above; with the shipped settings the rows stay and get expiry
        // dates, which the join below checks on both tables.
        Gui.click(frame, "Delete Records");
        Gui.answer("Delete Records", "Yes");
        Gui.waitFor(() -> codes(table).contains("S-1") ? null : true);
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_SESSION S JOIN SIM_SESSION_HUB H"
                + " ON H.SESSION_ID = S.SESSION_ID WHERE S.SESSION_ID = 4711"
                + " AND S.EXPIRY_DATE IS NOT NULL AND H.EXPIRY_DATE IS NOT NULL"));
    }

    @Test
    void protectedRecordsAreLimitedPerSimulatorSavedInAnyRowOrderAndNotDeletable() throws Exception {
        // Earlier sessions may be protected, so every hub is cleared first; only P-1 and P-2 then
        // count toward the limit of one.
        session(4720, "P-1", "TRUE", "10", null);
        session(4721, "P-2", "TRUE", "10", null);
        sql("UPDATE SIM_SESSION_HUB SET PROTECTED = FALSE");
        Gui.click(frame, "Refresh Data");
        final JTable table = table();
        Gui.onEdt(() -> {
            ((com.symelin.gui.components.table.SortedTable) table).setSortedColumn(4, false);
            return null;
        });
        protect(table, "P-1", true);
        protect(table, "P-2", true);
        Gui.click(frame, "Save All");
        // Two protected hubs on simulator 1 exceed the limit of one, so the whole save is refused
        // and no PROTECTED row is written, as the next query checks.
        assertEquals("The following simulators have more than 1 protected records:\nDriving Simulator",
                Gui.message("Error"));
        Gui.answer("Error", "OK");
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE PROTECTED"));

        // With only P-1 left protected the save succeeds, and 4720 is the single protected hub.
        protect(table, "P-2", false);
        Gui.click(frame, "Save All");
        assertEquals("Save Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(4720, (int) query("SELECT SESSION_ID FROM SIM_SESSION_HUB WHERE PROTECTED"));
        select(table, "P-1");
        // Delete Records is disabled for a protected row and enabled again for an unprotected one.
        assertFalse(button("Delete Records").isEnabled(), "a protected record");
        select(table, "P-2");
        assertTrue(button("Delete Records").isEnabled());
    }

    @Test
    void aRecordThatAChildSessionOrAProtectedSiblingNeedsIsKept() throws Exception {
        session(4730, "PARENT", "TRUE", "10", null);
        session(4731, "CHILD", "FALSE", "10", null);
        session(4732, "SIBLING", "TRUE", "10", null);
        // CHILD points at PARENT as its parent session; SIBLING gets a second hub, 2 on Cab B of
        // simulator 1, which is protected.
        sql("UPDATE SIM_SESSION SET PARENT_SESSION_ID = 4730 WHERE SESSION_ID = 4731",
                "INSERT INTO PHYSICAL_HUB (PHYSICAL_HUB_ID, HUB_NAME, SIMULATOR_ID) VALUES (2, 'Cab B', 1)",
                "INSERT INTO SIM_SESSION_HUB (SESSION_ID, HUB_ID, DRIVER_ID, PROTECTED) VALUES (4732, 2, 10, TRUE)");
        Gui.click(frame, "Refresh Data");
        final JTable table = table();
        // Each pair holds the code to delete and the text its Deletion Error must contain.
        for (String[] kept : new String[][] {{"PARENT", "another session that uses data from this session"},
            {"SIBLING", "a sibling record is protected"}}) {
            select(table, kept[0]);
            Gui.click(frame, "Delete Records");
            Gui.answer("Delete Records", "Yes");
            assertTrue(Gui.message("Deletion Error").contains(kept[1]), kept[0]);
            Gui.answer("Deletion Error", "OK");
            // A refused record stays listed in the table.
            assertTrue(codes(table).contains(kept[0]), kept[0]);
        }
        // The sibling's first hub was expired before its protected hub was met: rolled back.
        assertEquals(0, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE SESSION_ID IN (4730, 4732)"
                + " AND EXPIRY_DATE IS NOT NULL"));
    }

    @Test
    void aToolThatCannotBeStartedIsReported() throws Exception {
        session(4740, "T-1", "TRUE", "10", null);
        Gui.click(frame, "Refresh Data");
        select(table(), "T-1");
        // Set after selecting so that only the launch uses the bad path; it is cleared afterwards
        // so later launches use the registry path again.
        System.setProperty("simulatormanager.postRunExecPath", "/nonexistent/PostRunAnalyser");
        Gui.click(frame, "Start Post Run Analyser");
        assertEquals("Cannot load this application.", Gui.message("Load Error"));
        Gui.answer("Load Error", "OK");
        System.clearProperty("simulatormanager.postRunExecPath");
    }

    @Test
    void protectionIsSavedWithTheColumnsReordered() throws Exception {
        session(4750, "R-1", "TRUE", "10", null);
        sql("UPDATE SIM_SESSION_HUB SET PROTECTED = FALSE");
        Gui.click(frame, "Refresh Data");
        final JTable table = table();
        protect(table, "R-1", true);
        Gui.onEdt(() -> {
            // Moving the protect column from view index 7 to 0 checks that saving reads the model
            // column rather than the view position; the finally moves it back because the helpers
            // read the code at view 4 and the flag at view 7.
            table.moveColumn(7, 0);
            return null;
        });
        try {
            Gui.click(frame, "Save All");
            assertEquals("Save Complete.", Gui.message("Save"));
            Gui.answer("Save", "OK");
            assertEquals(4750, (int) query("SELECT SESSION_ID FROM SIM_SESSION_HUB WHERE PROTECTED"));
        } finally {
            Gui.onEdt(() -> {
                table.moveColumn(0, 7);
                return null;
            });
        }
    }

    @Test
    void aToolInAFolderWithASpaceInItsNameStarts() throws Exception {
        session(4760, "SP-1", "TRUE", "10", null);
        Gui.click(frame, "Refresh Data");
        select(table(), "SP-1");
        // The tools folder is the parent of the reporting tool path in the registry.
        final Path tools = Paths.get(Registry.getInstance().getString("simulatormanager", "reportingToolPath")).getParent();
        // A folder two levels up whose name holds a space; both scripts are copied together, and
        // COPY_ATTRIBUTES keeps the source's file attributes such as permission bits.
        final Path spaced = Files.createDirectories(tools.resolve("../../target/tool folder").normalize());
        for (String script : new String[] {"ReportingTool.sh", "record-tool.sh"}) {
            Files.copy(tools.resolve(script), spaced.resolve(script), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
        }
        // The property points the button at the copy, and the finally clears it for later tests.
        System.setProperty("simulatormanager.reportingToolPath", spaced.resolve("ReportingTool.sh").toString());
        try {
            assertEquals("session 004760, simulator 01, archive path ..\\Archive\\Records\\",
                    launched("ReportingTool", "Start Reporting Tool"));
        } finally {
            System.clearProperty("simulatormanager.reportingToolPath");
        }
    }

    /** Inserts what the sessions refer to: the trainee Tom (10), the scenario Morning Run (5) and the hub Cab A (1). */
    static void people() {
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME) VALUES (10, 'Tom', 'Trainee')",
                "INSERT INTO SIM_TRAINEE (USER_ID, DRIVER_NUMBER) VALUES (10, 'D10')",
                "INSERT INTO SCENARIO (SCENARIO_ID, DESCRIPTION) VALUES (5, 'Morning Run')",
                "INSERT INTO PHYSICAL_HUB (PHYSICAL_HUB_ID, HUB_NAME, SIMULATOR_ID) VALUES (1, 'Cab A', 1)");
    }

    /** Inserts a session of scenario 5 run by instructor 2 with one hub (1) and its driver. */
    static void session(int id, String code, String replay, String driver, String hubExpiry) throws Exception {
        sql("INSERT INTO SIM_SESSION (SESSION_ID, SCENARIO_ID, INSTRUCTOR_ID, SESSION_CODE, COURSE_ID, START_DATE_UTC,"
                + " REPLAY) VALUES (" + id + ", 5, 2, '" + code + "', 'C-7', TIMESTAMP '2026-03-04 05:06:07', " + replay + ")",
                "INSERT INTO SIM_SESSION_HUB (SESSION_ID, HUB_ID, DRIVER_ID, EXPIRY_DATE) VALUES (" + id + ", 1, "
                        + driver + ", " + hubExpiry + ")");
    }

    /** Clicks the button and waits for the tool's stand-in to log. @return what it logged, after the date */
    private static String launched(String tool, String button) throws Exception {
        // The stand-ins log beside the project they are in (stubs/tools/../../target/tool-logs), whatever the build folder.
        final Path log = Paths.get(Registry.getInstance().getString("simulatormanager", "reportingToolPath"))
                .getParent().resolve("../../target/tool-logs/" + tool + ".log").normalize();
        // The log size before the click marks where new output begins, or 0 if no log exists yet.
        final long before = Files.exists(log) ? Files.size(log) : 0;
        Gui.click(frame, button);
        return Gui.waitFor(() -> {
            if (!Files.exists(log) || Files.size(log) <= before) {
                return null;
            }
            final byte[] all = Files.readAllBytes(log);
            // Only the bytes from that offset are decoded as UTF-8 and trimmed, so older runs'
            // lines are ignored.
            final String added = new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8).trim();
            // null keeps waitFor polling until the tool's line is there; for ReportingTool the
            // prefix "ReportingTool: " is 13 + 2 = 15 characters, and what follows it is returned.
            return added.contains(tool + ": ") ? added.substring(added.indexOf(tool + ": ") + tool.length() + 2) : null;
        });
    }

    private static JTable table() {
        // Waits until a table with eight columns is found in the shared frame.
        return Gui.waitFor(() -> Gui.find(frame, JTable.class, t -> t.getColumnCount() == 8));
    }

    /** @return the session codes listed */
    static List<String> codes(JTable table) {
        // Reads view column 4 row by row in view order; String.valueOf turns an empty cell into
        // "null" rather than failing.
        return Gui.onEdt(() -> {
            final List<String> codes = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                codes.add(String.valueOf(table.getValueAt(r, 4)));
            }
            return codes;
        });
    }

    static void select(JTable table, String code) {
        Gui.onEdt(() -> {
            // A code that is not listed gives -1, which JTable rejects with an
            // IllegalArgumentException.
            final int row = codes(table).indexOf(code);
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    private static void protect(JTable table, String code, boolean on) {
        Gui.onEdt(() -> {
            // Sets the Boolean flag in view column 7 as an edit in the table would; nothing
            // reaches the database until Save All.
            table.setValueAt(on, codes(table).indexOf(code), 7);
            return null;
        });
    }

    private static AbstractButton button(String text) {
        return Gui.find(frame, AbstractButton.class, b -> text.equals(b.getText()));
    }
}
