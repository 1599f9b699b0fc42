/*
 * Sets up three track networks before logging on: the imported Testline with one scenario, a
 * deletable Spare with two scenarios, and a Fixed network marked not deletable. The delete helper
 * opens the Delete Track dialog, checks that Fixed is never listed, selects the wanted row and
 * presses Delete. It returns the confirmation text, which states the scenario count. One test
 * confirms and checks that the network, its segments and its scenario are gone; the other cancels
 * both dialogs and checks nothing changed. Dialogs left open are closed after each test.
 */
package com.symelin.simulatormanager.trackimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenario.plugin.importexport.ToolDb;
import com.symelin.tools.TestTrack;

import java.awt.Dialog;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Track Management, delete of an imported track network. */
class TrackDeleteTest {

    /**
     * Holds Testline's id, which ToolDb.count reads here from the query's result, not a row count.
     */
    private static int testline;

    @BeforeAll
    static void logOnWithTracks() throws Exception {
        TestTrack.importTestline();
        testline = ToolDb.count("SELECT TRACK_NETWORK_ID FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Testline'");
        ToolDb.update("INSERT INTO SCENARIO (DESCRIPTION, TRACK_NETWORK_ID) VALUES ('On Testline', ?)", testline);
        // The value update returns is used as the new network's id for the two scenarios inserted
        // next.
        final int spare = ToolDb.update("INSERT INTO TRACK_NETWORK (TRACK_NETWORK_NAME, DELETABLE) VALUES ('Spare', TRUE)");
        ToolDb.update("INSERT INTO SCENARIO (DESCRIPTION, TRACK_NETWORK_ID) VALUES ('On Spare 1', ?), ('On Spare 2', ?)", spare, spare);
        // DELETABLE is FALSE, so this network must never be offered in the Delete Track dialog.
        ToolDb.update("INSERT INTO TRACK_NETWORK (TRACK_NETWORK_NAME, DELETABLE) VALUES ('Fixed', FALSE)");
        Gui.logOn();
        Gui.page("Tracks");
    }

    @AfterEach
    void closeDialogs() {
        ToolDb.closeDialogs();
    }

    /** Opens the Delete Track dialog, selects the track and clicks Delete. @return the confirmation asked */
    private static String delete(String track) {
        Gui.click(Gui.mainFrame(), "Delete Track...");
        // Waits until the dialog's table has rows before scanning it.
        final JTable table = Gui.waitFor(() -> Gui.find(Gui.dialog("Delete Track"), JTable.class, t -> t.getRowCount() > 0));
        // The rows are read and selected on the event thread; the lambda returns null only because
        // onEdt needs a value.
        Gui.onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                assertFalse("Fixed".equals(table.getValueAt(r, 0)), "a track that may not be deleted is listed");
                if (track.equals(table.getValueAt(r, 0))) {
                    table.setRowSelectionInterval(r, r);
                }
            }
            return null;
        });
        Gui.click(Gui.dialog("Delete Track"), "Delete");
        return Gui.message("Delete Track Network");
    }

    @Test
    void testlineIsDeletedWithItsScenarioAndSegments() throws Exception {
        // The text is singular for one scenario ("1 Scenario") and plural for two ("2 Scenarios").
        assertTrue(delete("Testline").startsWith("Testline is associated with 1 Scenario.\n"));
        // The dialog reference is taken before confirming, so its closing can be awaited once the
        // success message is answered.
        final Dialog dialog = Gui.dialog("Delete Track");
        Gui.answer("Delete Track Network", "OK");
        assertEquals("Testline has been successfully deleted.", Gui.message("Track Deleted"));
        Gui.answer("Track Deleted", "OK");
        // waitFor gets null while the dialog is showing and true once it is gone.
        Gui.waitFor(() -> dialog.isShowing() ? null : true);
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Testline'"));
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM SEGMENT WHERE TRACK_NETWORK_ID = ?", testline));
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM SCENARIO WHERE TRACK_NETWORK_ID = ?", testline));
    }

    @Test
    void cancellingTheConfirmationKeepsTheTrackAndItsScenarios() throws Exception {
        assertTrue(delete("Spare").startsWith("Spare is associated with 2 Scenarios.\n"));
        Gui.answer("Delete Track Network", "Cancel");
        // Cancelling the confirmation leaves the Delete Track dialog open, so it is cancelled as
        // well.
        Gui.answer("Delete Track", "Cancel");
        assertEquals(1, ToolDb.count("SELECT COUNT(*) FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Spare'"));
        // The LIKE pattern matches both Spare scenarios, and both must remain.
        assertEquals(2, ToolDb.count("SELECT COUNT(*) FROM SCENARIO WHERE DESCRIPTION LIKE 'On Spare%'"));
    }
}
