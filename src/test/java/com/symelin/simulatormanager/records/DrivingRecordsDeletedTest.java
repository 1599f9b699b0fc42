/*
 * Deletes driving records from the Records page with markSessionsExpired set to false. A plain
 * session must lose its rows from all six tables listed. A session whose snapshot a scenario
 * starts from must be refused with a Deletion Error and keep its rows. Rows come from the
 * DrivingRecordsTest helpers and direct SQL, and the Gui helpers log on, open the page and answer
 * the dialogs.
 */
package com.symelin.simulatormanager.records;

import static com.symelin.simulatormanager.Db.query;
import static com.symelin.simulatormanager.Db.sql;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.codes;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.people;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.select;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Driving records with simulatormanager.markSessionsExpired=false: removed records are deleted with what they own. */
class DrivingRecordsDeletedTest {

    @Test
    void aRemovedRecordIsDeletedWithItsDataUnlessAScenarioStartsFromItsSnapshot() throws Exception {
        // Set before logOn opens the frame; with false, a removed record's rows are deleted rather
        // than given expiry dates as in DrivingRecordsTest.
        System.setProperty("simulatormanager.markSessionsExpired", "false");
        people();
        session(90, "GONE", "TRUE", "10", null);
        session(91, "SNAPPED", "TRUE", "10", null);
        // Session 90 owns one row in each child table, so its deletion can be checked table by
        // table; snapshot 2 belongs to session 91 and is referenced by scenario 6, which is what
        // blocks the second deletion.
        sql("INSERT INTO SESSION_SNAPSHOT (SESSION_SNAPSHOT_ID, SESSION_ID) VALUES (1, 90)",
                "INSERT INTO SESSION_TIME_STAMP (SESSION_ID) VALUES (90)",
                "INSERT INTO SESSION_INFRACTION (SESSION_ID, HUB_ID) VALUES (90, 1)",
                "INSERT INTO SESSION_DATA (SESSION_ID, HUB_ID) VALUES (90, 1)",
                "INSERT INTO SESSION_SNAPSHOT (SESSION_SNAPSHOT_ID, SESSION_ID) VALUES (2, 91)",
                "INSERT INTO SCENARIO (SCENARIO_ID, DESCRIPTION, SESSION_SNAPSHOT_ID) VALUES (6, 'From snapshot', 2)");
        final SimulatorManagerFrame frame = Gui.logOn();
        Gui.page("Records");
        // The records table is told apart from other tables by its eight columns.
        final JTable table = Gui.waitFor(() -> Gui.find(frame, JTable.class, t -> t.getColumnCount() == 8));

        select(table, "GONE");
        Gui.click(frame, "Delete Records");
        Gui.answer("Delete Records", "Yes");
        // waitFor keeps polling while the lambda returns null, so the wait ends only once GONE has
        // left the listed codes.
        Gui.waitFor(() -> codes(table).contains("GONE") ? null : true);
        for (String t : new String[] {"SIM_SESSION", "SIM_SESSION_HUB", "SESSION_SNAPSHOT", "SESSION_TIME_STAMP",
            "SESSION_INFRACTION", "SESSION_DATA"}) {
            assertEquals(0, (int) query("SELECT COUNT(*) FROM " + t + " WHERE SESSION_ID = 90"), t);
        }

        select(table, "SNAPPED");
        Gui.click(frame, "Delete Records");
        Gui.answer("Delete Records", "Yes");
        // After the refusal, both the hub row and the snapshot of session 91 must still be in the
        // database.
        assertTrue(Gui.message("Deletion Error").contains("there is a scenario that uses this session"));
        Gui.answer("Deletion Error", "OK");
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SIM_SESSION_HUB WHERE SESSION_ID = 91"));
        assertEquals(1, (int) query("SELECT COUNT(*) FROM SESSION_SNAPSHOT WHERE SESSION_ID = 91"));
    }
}
