/*
 * Runs the Scenarios page's export and import tabs end to end against the external scenario tools.
 * One-time setup writes wrappers for those tools and serves the database over TCP so the tools
 * reach it. It points both tools at one temporary exchange folder, imports Testline, and seeds the
 * scenario 'Export Me' with a simulated train and an automatic train that each have a virtual
 * location. All tests share the static train ids, the exchange folder and the database. A test
 * that changes the import folder sets it back to the exchange folder, because another test expects
 * to find it there.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.gui.components.EditField;
import com.symelin.simulatormanager.Gui;
import com.symelin.tools.TestTrack;

import java.awt.Container;
import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Scenario export and import through the stand-in tools, with train remapping. */
class ScenarioImportExportTest {

    /**
     * Export destination and import source at once, so whatever the export writes under scenarios/
     * is what the import tab lists.
     */
    private static Path exchange;
    /**
     * Two-car consist; both seeded scenario trains use it, and only Sim 10 must still have it
     * after the import.
     */
    private static int trainA;
    /**
     * Four-car consist that the mapping dialog assigns to Sim 1 during the import.
     */
    private static int trainB;

    /**
     * Every property and seeded row is in place before Gui.logOn, so the program starts up already
     * seeing them.
     */
    @BeforeAll
    static void startWithAScenarioOnTestline() throws Exception {
        final Path dir = Files.createTempDirectory("t3-scenarios");
        exchange = Files.createDirectory(dir.resolve("exchange"));
        // Also starts the TCP server through serve(), which the tools' separate processes need to
        // reach the in-memory database.
        ToolDb.wrapScenarioTools(dir);
        System.setProperty("simulatormanager.scenarioExport.destinationDir", exchange.toString());
        System.setProperty("simulatormanager.scenarioImport.sourceDir", exchange.toString());
        TestTrack.importTestline();

        // count reads the first column of the first row, giving 0 if there is none, so it also
        // fetches a single id such as a location of train type 1.
        final int front = ToolDb.count("SELECT LOCATION_ID FROM LOCATION WHERE TRAIN_TYPE_ID = 1");
        trainA = train("Train A", 2);
        trainB = train("Train B", 4);
        final int track = ToolDb.count("SELECT TRACK_NETWORK_ID FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Testline'");
        // The skin is the network's lowest SKIN_ID; update returns the generated key, here the new
        // SCENARIO_ID.
        final int scenario = ToolDb.update("INSERT INTO SCENARIO (DESCRIPTION, TRACK_NETWORK_ID, SKIN_ID) VALUES ('Export Me', ?, "
                + "(SELECT MIN(SKIN_ID) FROM TRACK_NETWORK_SKIN WHERE TRACK_NETWORK_ID = ?))", track, track);
        final int simTrain = ToolDb.update("INSERT INTO SCENARIO_TRAIN (SCENARIO_ID, TRACK_NETWORK_ID, SCENARIO_TRAIN_NAME, TRAIN_ID, "
                + "SIMULATED, TRIP_NUMBER, SEGMENT_ID, SEGMENT_OFFSET) VALUES (?, ?, 'Sim 1', ?, TRUE, 'T1', 1, 100)",
                scenario, track, trainA);
        // The INSERT…SELECT copies the location's type, name and hub mode into a virtual location
        // owned by Sim 1, and keeps the source id in TRAIN_TYPE_LOCATION_ID.
        ToolDb.update("INSERT INTO VIRTUAL_LOCATION (SCENARIO_ID, SCENARIO_TRAIN_ID, LOCATION_TYPE_ID, VIRTUAL_LOCATION_DESCRIPTION, "
                + "HUB_MODE_ID, TRAIN_TYPE_LOCATION_ID) SELECT ?, ?, LOCATION_TYPE_ID, LOCATION_NAME, HUB_MODE_ID, LOCATION_ID "
                + "FROM LOCATION WHERE LOCATION_ID = ?", scenario, simTrain, front);
        // An automatic train whose name begins with the simulated train's, with a copy of its virtual location.
        final int autoTrain = ToolDb.update("INSERT INTO SCENARIO_TRAIN (SCENARIO_ID, TRACK_NETWORK_ID, SCENARIO_TRAIN_NAME, TRAIN_ID, "
                + "SIMULATED, TRIP_NUMBER, SEGMENT_ID, SEGMENT_OFFSET) VALUES (?, ?, 'Sim 10', ?, FALSE, 'T10', 1, 300)",
                scenario, track, trainA);
        // Copies Sim 1's virtual location rows to the automatic train in the same scenario, so the
        // scenario holds two virtual locations, which the import test counts again.
        ToolDb.update("INSERT INTO VIRTUAL_LOCATION (SCENARIO_ID, SCENARIO_TRAIN_ID, LOCATION_TYPE_ID, VIRTUAL_LOCATION_DESCRIPTION, "
                + "HUB_MODE_ID, TRAIN_TYPE_LOCATION_ID) SELECT SCENARIO_ID, ?, LOCATION_TYPE_ID, VIRTUAL_LOCATION_DESCRIPTION, "
                + "HUB_MODE_ID, TRAIN_TYPE_LOCATION_ID FROM VIRTUAL_LOCATION WHERE SCENARIO_TRAIN_ID = ?", autoTrain, simTrain);
        Gui.logOn();
        Gui.page("Scenarios");
    }

    /**
     * Inserts a TRAIN of type 1 and then elements at positions 1..cars, alternating car 1 and car
     * 2. For cars = 4 that gives 1, 2, 1, 2. It returns the generated TRAIN_ID.
     */
    private static int train(String name, int cars) throws Exception {
        final int id = ToolDb.update("INSERT INTO TRAIN (DESCRIPTION, TRAIN_TYPE_ID) VALUES (?, 1)", name);
        for (int i = 1; i <= cars; i++) {
            ToolDb.update("INSERT INTO TRAIN_ELEMENT (TRAIN_ID, POSITION, CAR_ID) VALUES (?, ?, ?)", id, i, i % 2 == 1 ? 1 : 2);
        }
        return id;
    }

    @AfterEach
    void closeDialogs() {
        // Disposes every showing dialog, so a test that fails while a dialog is open does not
        // block the tests after it.
        ToolDb.closeDialogs();
    }

    /** Shows the tab of the Scenarios page and returns its panel. */
    static <T extends Container> T tab(String title, Class<T> type) {
        // Selects the tab by title, then polls the main frame for the first container of the
        // requested type, since the predicate accepts any match.
        Gui.tab(title);
        return Gui.waitFor(() -> Gui.find(Gui.mainFrame(), type, p -> true));
    }

    @Test
    void exportedScenarioIsImportedWithItsSimulatedTrainRemapped() throws Exception {
        final ScenarioExportPanel export = tab("Scenario Export", ScenarioExportPanel.class);
        Gui.pick(export, "Export Me", 1);
        Gui.click(export, "Export Selected");
        assertEquals("Exporting Scenarios successful.", Gui.message("Scenario Export"));
        Gui.answer("Scenario Export", "OK");
        // The export writes one XML file per scenario, named after its description, in a scenarios
        // subfolder of the destination.
        assertTrue(Files.isRegularFile(exchange.resolve("scenarios/Export Me.xml")));

        // The scenario goes to another system: here, the same database once it is gone.
        final int id = ToolDb.count("SELECT SCENARIO_ID FROM SCENARIO WHERE DESCRIPTION = 'Export Me'");
        // Child rows go first (virtual locations, then scenario trains, then the scenario), so
        // nothing is left pointing at the deleted scenario.
        ToolDb.update("DELETE FROM VIRTUAL_LOCATION WHERE SCENARIO_ID = ?", id);
        ToolDb.update("DELETE FROM SCENARIO_TRAIN WHERE SCENARIO_ID = ?", id);
        ToolDb.update("DELETE FROM SCENARIO WHERE SCENARIO_ID = ?", id);

        final ScenarioImportPanel importPanel = tab("Scenario Import", ScenarioImportPanel.class);
        Gui.pick(importPanel, "Export Me", 1);
        Gui.click(importPanel, "Import Selected");
        // The mapping dialog's first EditField holds the train for the simulated Sim 1. Its "..."
        // button opens the consist chooser.
        final Dialog mapping = Gui.dialog("Import");
        final EditField train = Gui.waitFor(() -> Gui.find(mapping, EditField.class, f -> true));
        Gui.click(train, "...");
        Gui.choose("Select Train Consist", "Train B");
        // Polls until an enabled Import button exists, because the button can be clicked only once
        // the train is chosen.
        Gui.waitFor(() -> Gui.find(mapping, JButton.class, b -> "Import".equals(b.getText()) && b.isEnabled()));
        Gui.click(mapping, "Import");
        assertEquals("Importing Scenarios successful.", Gui.message("Scenario Import"));
        Gui.answer("Scenario Import", "OK");

        // The import creates a new scenario row, so its id is looked up again.
        final int imported = ToolDb.count("SELECT SCENARIO_ID FROM SCENARIO WHERE DESCRIPTION = 'Export Me'");
        assertEquals(trainB, ToolDb.count("SELECT TRAIN_ID FROM SCENARIO_TRAIN WHERE SCENARIO_ID = ? AND SCENARIO_TRAIN_NAME = 'Sim 1'",
                imported));
        // Remapping Sim 1 leaves Sim 10 its train and its virtual location.
        assertEquals(trainA, ToolDb.count("SELECT TRAIN_ID FROM SCENARIO_TRAIN WHERE SCENARIO_ID = ? AND SCENARIO_TRAIN_NAME = 'Sim 10'",
                imported));
        assertEquals(1, ToolDb.count("SELECT COUNT(*) FROM VIRTUAL_LOCATION V JOIN SCENARIO_TRAIN T ON T.SCENARIO_TRAIN_ID = "
                + "V.SCENARIO_TRAIN_ID WHERE T.SCENARIO_ID = ? AND T.SCENARIO_TRAIN_NAME = 'Sim 10'", imported));
        // Both virtual locations came back, one for each scenario train.
        assertEquals(2, ToolDb.count("SELECT COUNT(*) FROM VIRTUAL_LOCATION WHERE SCENARIO_ID = ?", imported));

        // Import All of another folder imports its scenarios only, not those of the folder shown before.
        final Path other = Files.createDirectories(exchange.resolveSibling("other").resolve("scenarios"));
        // A copy of the exported file with only the description changed, so it imports as a
        // different scenario.
        Files.writeString(other.resolve("Other Run.xml"), Files.readString(exchange.resolve("scenarios/Export Me.xml"))
                .replace("scenario_description=\"Export Me\"", "scenario_description=\"Other Run\""));
        Gui.click(importPanel, "Change Directory...");
        // Picks the parent of the scenarios subfolder, giving the same layout as the exchange
        // folder.
        ToolDb.choose(other.getParent());
        Gui.click(importPanel, "Import All");
        // "Yes" to the update prompt, then confirm the mapping dialog unchanged.
        Gui.answer("Update Scenarios", "Yes");
        Gui.click(Gui.dialog("Import"), "Import");
        assertEquals("Importing Scenarios successful.", Gui.message("Scenario Import"));
        Gui.answer("Scenario Import", "OK");
        assertEquals(1, ToolDb.count("SELECT COUNT(*) FROM SCENARIO WHERE DESCRIPTION = 'Other Run'"));
        // Sets the import folder back to the exchange folder, since
        // reservedOrEmptyFoldersAreRefused expects the import label to show it.
        Gui.click(importPanel, "Change Directory...");
        ToolDb.choose(exchange);
    }

    @Test
    void exportAsksBeforeOverwritingAndNeedsASelectionAndAnImportOfAnExistingScenarioFailsAndAddsNothing() throws Exception {
        // Empties the scenarios folder so the file checks below see only this test's export.
        final Path scenarios = Files.createDirectories(exchange.resolve("scenarios"));
        try (var files = Files.list(scenarios)) {
            // The cast turns the stream's iterator into an Iterable for the for-each; the try
            // closes the directory stream.
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.delete(f);
            }
        }
        // Leaves the folder non-empty, and each export click below is then followed by a "Warning"
        // prompt that the test answers.
        Files.writeString(scenarios.resolve("notes.txt"), "exported before");
        final ScenarioExportPanel export = tab("Scenario Export", ScenarioExportPanel.class);
        // Clears the list selection on the event thread, so "Export Selected" has nothing to
        // export.
        Gui.onEdt(() -> {
            Gui.find(export, JList.class, l -> true).clearSelection();
            return null;
        });
        Gui.click(export, "Export Selected");
        Gui.answer("Warning", "Yes");
        assertEquals("Please select a Scenario to Export", Gui.message("Message"));
        Gui.answer("Message", "OK");
        Gui.click(export, "Export All");
        // Answering "No" cancels the export, so no file is written.
        Gui.answer("Warning", "No");
        assertFalse(Files.exists(scenarios.resolve("Export Me.xml")));
        Gui.click(export, "Export All");
        Gui.answer("Warning", "Yes");
        assertEquals("Exporting Scenarios successful.", Gui.message("Scenario Export"));
        Gui.answer("Scenario Export", "OK");
        assertTrue(Files.isRegularFile(scenarios.resolve("Export Me.xml")));

        final ScenarioImportPanel importPanel = tab("Scenario Import", ScenarioImportPanel.class);
        Gui.pick(importPanel, "Export Me", 1);
        // 'Export Me' already exists in the database; refusing to update it makes the import fail
        // without adding a second row.
        Gui.click(importPanel, "Import All");
        Gui.answer("Update Scenarios", "No");
        assertEquals("Importing Scenarios unsuccessful.", Gui.message("Scenario Import"));
        Gui.answer("Scenario Import", "OK");
        assertEquals(1, ToolDb.count("SELECT COUNT(*) FROM SCENARIO WHERE DESCRIPTION = 'Export Me'"));
    }

    @Test
    void reservedOrEmptyFoldersAreRefused() throws Exception {
        final ScenarioExportPanel export = tab("Scenario Export", ScenarioExportPanel.class);
        final Path reserved = Files.createDirectories(exchange.resolve("sub/data"));
        Gui.click(export, "Change Directory...");
        // The export tab refuses any folder named "data" and keeps its previous folder.
        ToolDb.choose(reserved);
        assertEquals("Cannot Export to a folder called \"data\".\n\nPlease use a folder with a different name.",
                Gui.message("Invalid Folder Name"));
        Gui.answer("Invalid Folder Name", "OK");
        assertEquals(exchange.toString(), Gui.onEdt(() -> export.dirLabel.getText()));

        final ScenarioImportPanel importPanel = tab("Scenario Import", ScenarioImportPanel.class);
        Gui.click(importPanel, "Change Directory...");
        // "sub" holds only a data folder, so the import tab refuses it.
        ToolDb.choose(reserved.getParent());
        assertEquals("Could not find the expected content in this folder.", Gui.message("Invalid Folder"));
        Gui.answer("Invalid Folder", "OK");
        assertEquals(exchange.toString(), Gui.onEdt(() -> importPanel.dirLabel.getText()));
    }

}
