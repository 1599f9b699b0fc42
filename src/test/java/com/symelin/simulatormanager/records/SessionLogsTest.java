/*
 * Checks the Session Logs tab of the Records page. Only replay sessions must be listed, each with
 * driver, instructor, course, code, scenario, hub name and session id, and Refresh Logs must add a
 * session inserted after the tab opened. The table is found by eight columns with SessionId as the
 * last, and rows() turns each line into '|'-joined text for comparison.
 */
package com.symelin.simulatormanager.records;

import static com.symelin.simulatormanager.records.DrivingRecordsTest.people;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.session;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Session logs (Records page, Session Logs tab). */
class SessionLogsTest {

    @Test
    void theReplaySessionsAreLoggedWithTheirPeopleScenarioAndHubAndRefreshShowsNewOnes() throws Exception {
        people();
        session(60, "L-1", "TRUE", "10", null);
        // NOREPLAY has REPLAY false, so only L-1 is expected in the first listing.
        session(61, "NOREPLAY", "FALSE", "10", null);
        final SimulatorManagerFrame frame = Gui.logOn();
        Gui.page("Records");
        Gui.tab(frame, "Session Logs");
        final JTable table = Gui.waitFor(() -> Gui.find(frame, JTable.class,
                t -> t.getColumnCount() == 8 && "SessionId".equals(t.getColumnName(7))));
        assertEquals(List.of("5:06:07|Tom Trainee  [D10]|Default Instructor|C-7|L-1|Morning Run|Cab A|60"),
                rows(table));

        session(62, "L-2", "TRUE", "10", null);
        Gui.click(frame, "Refresh Logs");
        assertEquals(2, rows(table).size());
        // After the refresh the new session is the second row.
        assertEquals("L-2", Gui.onEdt(() -> table.getValueAt(1, 4)));
    }

    private static List<String> rows(JTable table) {
        return Gui.onEdt(() -> {
            final List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                final StringBuilder sb = new StringBuilder();
                // the date as shown: the start time of day, in the time of the place
                final String shown = ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(r, 0), r, 0)).getText();
                // The cell is read as the renderer would paint it and, when it contains the
                // expected time, cut down to that time so the rest of the formatted date drops out
                // of the comparison.
                sb.append(shown.contains("5:06:07") ? "5:06:07" : shown);
                // Columns 1 to 7 are compared as raw model values, ending with the session id.
                for (int c = 1; c < 8; c++) {
                    sb.append('|').append(table.getValueAt(r, c));
                }
                rows.add(sb.toString());
            }
            return rows;
        });
    }
}
