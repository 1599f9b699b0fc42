/*
 * Tests the Scenario Builder through ScenarioUi's helpers. Setup imports Testline, seeds two train
 * consists and logs on. One test creates 'Morning Run', checks its saved rows, renames it and
 * moves its initial time, then reloads it and deletes it, after which the scenario, train and
 * history tables must be empty. The other checks that an empty name blocks "Save New", and that a
 * save failing half-way, after its consist is deleted, leaves no scenario or history row. Both
 * tests share the one database.
 */
package com.symelin.simulatormanager.scenariobuilder;

import static com.symelin.simulatormanager.Db.rows;
import static com.symelin.simulatormanager.Db.value;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.addTrain;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.finish;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.gui.components.TimeField;
import com.symelin.simulatormanager.Gui;
import com.symelin.tools.TestTrack;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Scenario Builder's details: create, save, find again, rename, delete. */
class ScenarioDetailsTest {

    @BeforeAll
    static void start() throws Exception {
        TestTrack.importTestline();
        ScenarioUi.seedTrain("Test EMU");
        ScenarioUi.seedTrain("Withdrawn EMU");
        Gui.logOn();
    }

    @Test
    void aScenarioIsCreatedFoundRenamedAndDeleted() {
        ScenarioUi.newScenario("Morning Run", "Testline", "Night");
        assertEquals(Arrays.asList("Testline", "Night"), ScenarioUi.trackAndSkin());
        addTrain(true, "Driver", "1A01", "Test EMU", "Main 1", 100);
        assertEquals("Scenario saved successfully.", finish("Save New"));

        final Object[] saved = rows("SELECT S.SCENARIO_ID, K.NAME, T.SCENARIO_TYPE_NAME, N.TRACK_NETWORK_NAME, "
                + "S.SCENARIO_VERSION FROM SCENARIO S JOIN TRACK_NETWORK_SKIN K ON K.SKIN_ID = S.SKIN_ID "
                + "JOIN SCENARIO_TYPE T ON T.SCENARIO_TYPE_ID = S.SCENARIO_TYPE_ID "
                + "JOIN TRACK_NETWORK N ON N.TRACK_NETWORK_ID = S.TRACK_NETWORK_ID WHERE S.DESCRIPTION = 'Morning Run'").get(0);
        // Columns 1–4 are skin, scenario type, network and version; subList skips the id. A new
        // scenario starts at version 1 with type Standard.
        assertEquals(Arrays.asList("Night", "Standard", "Testline", 1), Arrays.asList(saved).subList(1, 5));

        ScenarioUi.open("Edit Scenario", "Morning Run");
        assertEquals("Morning Run", Gui.onEdt(() -> ScenarioUi.nameField().getText()));
        assertEquals(Arrays.asList("Testline", "Night"), ScenarioUi.trackAndSkin());
        Gui.type(ScenarioUi.nameField(), "Evening Run");
        // The second value overwrites the first, so 07:45 is the time that must come back after
        // reopening.
        Gui.type(time(), "07:15");
        Gui.type(time(), "07:45");
        assertEquals("Scenario saved successfully.", finish("Save"));
        // Saving the edit renames the scenario and raises its version from 1 to 2.
        assertEquals(Arrays.asList("Evening Run", 2), Arrays.asList(rows(
                "SELECT DESCRIPTION, SCENARIO_VERSION FROM SCENARIO WHERE SCENARIO_ID = ?", saved[0]).get(0)));
        // value returns a Long, hence 2L. The two rows are the first save and the edit save.
        assertEquals(2L, value("SELECT COUNT(*) FROM SCENARIO_HISTORY WHERE SCEN_SCENARIO_ID = ?", saved[0]));

        ScenarioUi.open("Edit Scenario", "Evening Run");
        assertEquals("07:45", Gui.onEdt(() -> time().getText()));
        // Leaves the editor without saving before opening the delete view.
        ScenarioUi.discard();
        ScenarioUi.open("Delete Scenario", "Evening Run");
        Gui.click(Gui.mainFrame(), "Delete");
        Gui.answer("Delete Scenario", "Yes");
        assertEquals("Scenario deleted successfully.", ScenarioUi.acknowledge("Scenario Builder"));
        // Counts whole tables, so this holds only while no other scenario is left in the database.
        assertTrue(rows("SELECT 1 FROM SCENARIO").isEmpty());
        assertTrue(rows("SELECT 1 FROM SCENARIO_TRAIN").isEmpty());
        assertTrue(rows("SELECT 1 FROM SCENARIO_HISTORY").isEmpty());
    }

    /** @return the Initial Time field of the details panel */
    private static TimeField time() {
        // The details panel's first TimeField is the Initial Time.
        return Gui.find(ScenarioUi.details(), TimeField.class, f -> true);
    }

    @Test
    void anUnnamedScenarioCannotBeSavedAndAFailedSaveIsRolledBack() {
        ScenarioUi.newScenario("Broken", "Testline", "Day");
        addTrain(true, "Driver", "1A01", "Withdrawn EMU", "Main 1", 100);
        // An empty name both disables "Save New" and shows a prompt in the frame.
        Gui.type(ScenarioUi.nameField(), "");
        assertFalse(ScenarioUi.enabled(Gui.mainFrame(), "Save New"));
        assertTrue(ScenarioUi.messages(Gui.mainFrame()).contains("Please enter a Scenario name."));
        Gui.type(ScenarioUi.nameField(), "Broken");

        // the train's consist is deleted meanwhile: saving its scenario train fails half-way
        rows("DELETE FROM TRAIN WHERE DESCRIPTION = 'Withdrawn EMU'");
        Gui.click(Gui.mainFrame(), "Save New");
        assertEquals("Save Operation Failed. Contact Administrator.", ScenarioUi.acknowledge("Save Error"));
        // The failed save is rolled back: neither the scenario nor its history row remains.
        assertTrue(rows("SELECT 1 FROM SCENARIO WHERE DESCRIPTION = 'Broken'").isEmpty());
        assertTrue(rows("SELECT 1 FROM SCENARIO_HISTORY WHERE SCEN_DESCRIPTION = 'Broken'").isEmpty());
        ScenarioUi.discard();
    }
}
