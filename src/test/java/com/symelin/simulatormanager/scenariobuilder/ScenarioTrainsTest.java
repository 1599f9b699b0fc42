/*
 * Checks the Scenario Builder's Trains tab under train limits set through system properties: one
 * simulated, two automatic and two in all. One test adds trains up to the limits, saves, and
 * compares the SCENARIO_TRAIN and VIRTUAL_LOCATION rows and the reloaded table. Another walks
 * through the Train dialog's refusals one at a time, fixing each input in turn. The last one edits
 * and deletes the trains of a stored scenario and checks the rewritten rows. Every test drives the
 * one logged-on GUI through ScenarioUi and reads the database through Db.
 */
package com.symelin.simulatormanager.scenariobuilder;

import static com.symelin.simulatormanager.Db.rows;
import static com.symelin.simulatormanager.Db.value;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.addTrain;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.finish;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsPanel;
import com.symelin.tools.TestTrack;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The trains of a scenario, within the train limits (one simulated, two automatic, two in all). */
class ScenarioTrainsTest {

    @BeforeAll
    static void start() throws Exception {
        // The limits are set before the track import and the log-on, so they are in place before
        // the application is started.
        System.setProperty("simulatormanager.scenarioBuilder.simulatedTrainLimit", "1");
        System.setProperty("simulatormanager.scenarioBuilder.automaticTrainLimit", "2");
        System.setProperty("simulatormanager.scenarioBuilder.totalTrainLimit", "2");
        TestTrack.importTestline();
        ScenarioUi.seedTrain("Test EMU");
        Gui.logOn();
    }

    /**
     * The rows of the Trains tab's table, each as the texts of its cells.
     */
    private static List<List<String>> trains() {
        return ScenarioUi.table(Gui.find(Gui.mainFrame(), TrainsPanel.class, p -> true));
    }

    /**
     * True only when a button with exactly this text is showing and enabled somewhere in the main
     * frame.
     */
    private static boolean enabled(String button) {
        return ScenarioUi.enabled(Gui.mainFrame(), button);
    }

    @Test
    void simulatedAndAutomaticTrainsAreSavedAndReloadedWithinTheLimits() {
        ScenarioUi.newScenario("Two Trains", "Testline", "Day");
        addTrain(true, "Driver", "1A01", "Test EMU", "Main 1", 100);
        // One simulated train reaches the simulated limit of 1, while automatic trains can still
        // be added.
        assertFalse(enabled("Add Simulated"));
        assertTrue(enabled("Add Automatic"));
        addTrain(false, "Goods", "6B02", "Test EMU", "Main 2", 300);
        // One automatic train is below the automatic limit of 2, but one simulated plus one
        // automatic already reach the total limit of 2.
        assertFalse(enabled("Add Automatic"), "the total limit (2) is below simulated + automatic (3)");
        assertEquals("Scenario saved successfully.", finish("Save New"));

        final Object id = value("SELECT SCENARIO_ID FROM SCENARIO WHERE DESCRIPTION = 'Two Trains'");
        // Each row's columns are joined with spaces, in name order; the expected values have Main
        // 1 and Main 2 stored as segment ids 1 and 2, the offsets as doubles, and HEADING_ALPHA
        // true for a train placed alpha to beta.
        assertEquals(Arrays.asList("Driver true 1A01 1 100.0 true Test EMU", "Goods false 6B02 2 300.0 true Test EMU"),
                rows("SELECT S.SCENARIO_TRAIN_NAME, S.SIMULATED, S.TRIP_NUMBER, S.SEGMENT_ID, S.SEGMENT_OFFSET, "
                        + "S.HEADING_ALPHA, T.DESCRIPTION FROM SCENARIO_TRAIN S JOIN TRAIN T ON T.TRAIN_ID = S.TRAIN_ID "
                        + "WHERE S.SCENARIO_ID = ? ORDER BY 1", id).stream()
                        .map(r -> Arrays.stream(r).map(String::valueOf).collect(Collectors.joining(" ")))
                        .collect(Collectors.toList()));
        // Only the simulated train "Driver" has a VIRTUAL_LOCATION row.
        assertEquals(Arrays.asList("Driver"), rows("SELECT T.SCENARIO_TRAIN_NAME FROM VIRTUAL_LOCATION V "
                + "JOIN SCENARIO_TRAIN T ON T.SCENARIO_TRAIN_ID = V.SCENARIO_TRAIN_ID WHERE V.SCENARIO_ID = ?", id)
                .stream().map(r -> r[0]).collect(Collectors.toList()));

        ScenarioUi.open("Edit Scenario", "Two Trains");
        Gui.tab("Trains");
        final List<List<String>> shown = trains();
        // Only the first five columns are compared, and the simulated train is expected in the
        // first row.
        assertEquals(Arrays.asList("Simulator", "Driver", "1A01", "Test EMU", "Main 1"), shown.get(0).subList(0, 5));
        assertEquals(Arrays.asList("Automatic", "Goods", "6B02", "Test EMU", "Main 2"), shown.get(1).subList(0, 5));
        // Both add buttons stay disabled after the reload, so the limits also count the loaded
        // trains.
        assertFalse(enabled("Add Simulated") || enabled("Add Automatic"));
        ScenarioUi.discard();
    }

    @Test
    void theTrainDialogRefusesIncompleteMisplacedAndDuplicateTrains() {
        ScenarioUi.newScenario("Checked Trains", "Testline", "Day");
        // The dialog reports one missing input at a time: the train type is asked for first, then
        // the trip number, then the start position.
        final Dialog d = ScenarioUi.trainDialog(false);
        ScenarioUi.describeTrain(d, "Goods", "", null);
        Gui.click(d, "OK");
        assertEquals("Please select a Train Type", ScenarioUi.acknowledge("Train Type"));
        ScenarioUi.describeTrain(d, "Goods", "", "Test EMU");
        Gui.click(d, "OK");
        assertEquals("Please enter a Trip Number", ScenarioUi.acknowledge("Trip Number"));
        // Passing null for the consist keeps the one already chosen, because describeTrain clicks
        // Select Type only when a consist is given.
        ScenarioUi.describeTrain(d, "Goods", "6B02", null);
        Gui.click(d, "OK");
        assertEquals("Please select a Train Start Position", ScenarioUi.acknowledge("Train Start Position"));
        // A front only 10 m into Main 1 leaves too little track behind the train.
        ScenarioUi.placeTrain(d, "Main 1", 10);
        Gui.click(d, "OK");
        assertTrue(ScenarioUi.acknowledge("Train Start Position").startsWith("There is not enough track behind the train"));
        // A front 20 m into Main 2 puts the rest of the train onto Main 1; this is only reported,
        // and the dialog then closes and adds the train.
        ScenarioUi.placeTrain(d, "Main 2", 20);
        Gui.click(d, "OK");
        assertEquals("The train also stands on the track behind Main 2: Main 1.", ScenarioUi.acknowledge("Train Start Position"));
        // Returns null while the dialog shows, so waitFor keeps polling until it has closed.
        Gui.waitFor(() -> ScenarioUi.showing(d) ? null : Boolean.TRUE);
        assertEquals(1, trains().size());

        // A second train with the same name is refused even with another trip number and position.
        final Dialog again = ScenarioUi.trainDialog(false);
        ScenarioUi.describeTrain(again, "Goods", "6B03", "Test EMU");
        ScenarioUi.placeTrain(again, "Main 2", 400);
        Gui.click(again, "OK");
        assertEquals("There is already another train called \"Goods\".", ScenarioUi.acknowledge("Error"));
        Gui.click(again, "Cancel");
        // Cancelling the changed dialog asks whether to discard its changes; after Yes the table
        // still holds the one train.
        Gui.answer("Discard Changes", "Yes");
        assertEquals(1, trains().size());

        // With only an automatic train, Save New stays disabled and the message panel asks for a
        // simulated train.
        assertFalse(enabled("Save New"));
        assertTrue(ScenarioUi.messages(Gui.mainFrame()).contains("Please add a Simulated Train to this Scenario."),
                ScenarioUi.messages(Gui.mainFrame()).toString());
        ScenarioUi.discard();
    }

    @Test
    void editingAndDeletingTrainsOfASavedScenarioRewritesItsRows() {
        ScenarioUi.newScenario("Edited Trains", "Testline", "Day");
        // The distinct names Zulu and Alpha let the rows be selected by name below.
        addTrain(false, "Zulu", "6B02", "Test EMU", "Main 2", 300);
        addTrain(true, "Alpha", "1A01", "Test EMU", "Main 1", 100);
        assertEquals("Scenario saved successfully.", finish("Save New"));
        final Object id = value("SELECT SCENARIO_ID FROM SCENARIO WHERE DESCRIPTION = 'Edited Trains'");

        ScenarioUi.open("Edit Scenario", "Edited Trains");
        Gui.tab("Trains");
        final TrainsPanel panel = Gui.find(Gui.mainFrame(), TrainsPanel.class, p -> true);
        Gui.selectRow(panel, "Alpha");
        Gui.click(panel, "Edit");
        final Dialog d = Gui.dialog("Train");
        // The only editable text field of the dialog is expected to hold the stored train's name.
        assertEquals("Alpha", Gui.onEdt(() -> Gui.find(d, javax.swing.JTextField.class, f -> f.isEditable()).getText()));
        // Moves the front from 100 m to 150 m on Main 1.
        ScenarioUi.placeTrain(d, "Main 1", 150);
        Gui.closeWith(d, "OK");
        Gui.selectRow(panel, "Zulu");
        Gui.click(panel, "Delete");
        Gui.answer("Delete Train", "Yes");
        assertEquals(1, trains().size());
        assertEquals("Scenario saved successfully.", finish("Save"));

        // Only Alpha is left, with its new offset, so the save rewrote the rows instead of adding
        // to them.
        assertEquals(Arrays.asList("Alpha 150.0"), rows("SELECT SCENARIO_TRAIN_NAME, SEGMENT_OFFSET FROM SCENARIO_TRAIN "
                + "WHERE SCENARIO_ID = ?", id).stream().map(r -> r[0] + " " + r[1]).collect(Collectors.toList()));
        // One VIRTUAL_LOCATION row is left for the scenario, matching its one simulated train.
        assertEquals(1L, value("SELECT COUNT(*) FROM VIRTUAL_LOCATION WHERE SCENARIO_ID = ?", id));
    }
}
