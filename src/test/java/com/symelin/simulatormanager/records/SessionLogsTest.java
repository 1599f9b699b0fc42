package com.symelin.simulatormanager.records;

import static com.symelin.simulatormanager.records.DrivingRecordsTest.session;
import static com.symelin.simulatormanager.records.DrivingRecordsTest.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Job 23: session logs (Records page, Session Logs tab). */
class SessionLogsTest {

    @Test
    void theReplaySessionsAreLoggedWithTheirPeopleScenarioAndHubAndRefreshShowsNewOnes() throws Exception {
        sql("INSERT INTO SIM_USER (USER_ID, FIRST_NAME, LAST_NAME) VALUES (10, 'Tom', 'Trainee')",
                "INSERT INTO SIM_TRAINEE (USER_ID, DRIVER_NUMBER) VALUES (10, 'D10')",
                "INSERT INTO SCENARIO (SCENARIO_ID, DESCRIPTION) VALUES (5, 'Morning Run')",
                "INSERT INTO PHYSICAL_HUB (PHYSICAL_HUB_ID, HUB_NAME, SIMULATOR_ID) VALUES (1, 'Cab A', 1)");
        session(60, "L-1", "TRUE", "10", null);
        session(61, "NOREPLAY", "FALSE", "10", null);
        final SimulatorManagerFrame frame = Gui.logOn();
        Gui.page("Records");
        final JTabbedPane tabs = Gui.waitFor(() -> Gui.find(frame, JTabbedPane.class, t -> t.indexOfTab("Session Logs") >= 0));
        Gui.onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("Session Logs"));
            return null;
        });
        final JTable table = Gui.waitFor(() -> Gui.find(frame, JTable.class,
                t -> t.getColumnCount() == 8 && "SessionId".equals(t.getColumnName(7))));
        assertEquals(List.of("5:06:07|Tom Trainee  [D10]|Default Instructor|C-7|L-1|Morning Run|Cab A|60"),
                rows(table));

        session(62, "L-2", "TRUE", "10", null);
        Gui.click(frame, "Refresh Logs");
        assertEquals(2, rows(table).size());
        assertEquals("L-2", Gui.onEdt(() -> table.getValueAt(1, 4)));
    }

    private static List<String> rows(JTable table) {
        return Gui.onEdt(() -> {
            final List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                final StringBuilder sb = new StringBuilder();
                // the date as shown: the start time of day, in the time of the place
                final String shown = ((javax.swing.JLabel) table.prepareRenderer(table.getCellRenderer(r, 0), r, 0)).getText();
                sb.append(shown.contains("5:06:07") ? "5:06:07" : shown);
                for (int c = 1; c < 8; c++) {
                    sb.append('|').append(table.getValueAt(r, c));
                }
                rows.add(sb.toString());
            }
            return rows;
        });
    }
}
