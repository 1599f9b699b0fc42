/*
 * Drives the Scenario Groups tab of the Scenarios page. Before the tests, a test track, a train
 * and the scenarios Alpha Run and Beta Run are seeded and the user logs on. groups() reopens the
 * page and tab and looks the panel up again on each call. Its two JLists hold the available
 * scenarios (index 0) and the group's scenarios (index 1). Tests press the panel's buttons and
 * check both the lists and the rows that grouped() reads from SCENARIO_GROUP and
 * SCENARIO_GROUP_ASSOC.
 */
package com.symelin.simulatormanager.scenario.plugin.group;

import static com.symelin.simulatormanager.Db.rows;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.acknowledge;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.tools.TestTrack;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Scenario groups (Scenarios page, Scenario Groups tab). */
class ScenarioGroupsTest {

    @BeforeAll
    static void start() throws Exception {
        TestTrack.importTestline();
        ScenarioUi.seedTrain("Test EMU");
        for (String name : new String[] {"Alpha Run", "Beta Run"}) {
            // INSERT ... SELECT takes the network and skin ids from the TRACK_NETWORK_SKIN row
            // named Day, so nothing is inserted unless the track import created that row.
            rows("INSERT INTO SCENARIO (DESCRIPTION, SCENARIO_TYPE_ID, TRACK_NETWORK_ID, SKIN_ID) SELECT ?, 1, "
                    + "TRACK_NETWORK_ID, SKIN_ID FROM TRACK_NETWORK_SKIN WHERE NAME = 'Day'", name);
        }
        Gui.logOn();
    }

    private static ScenarioGroupsPanel groups() {
        Gui.page("Scenarios");
        Gui.tab("Scenario Groups");
        // Waits until the panel is present in the main frame.
        return Gui.waitFor(() -> Gui.find(Gui.mainFrame(), ScenarioGroupsPanel.class, p -> true));
    }

    /** @return the texts of the available list (0) or the group's list (1) */
    private static List<String> list(int which) {
        // Which list is which rests on the order in which findAll returns them.
        return ScenarioUi.texts(Gui.findAll(groups(), JList.class, l -> true).get(which));
    }

    private static void move(int from, String scenario, String button) {
        Gui.pick(Gui.findAll(groups(), JList.class, l -> true).get(from), scenario, 1);
        Gui.click(groups(), button);
    }

    private static List<String> grouped(String group) {
        // ORDER BY 1 sorts the descriptions so they compare equal to the panel's list whatever the
        // insert order was.
        return rows("SELECT S.DESCRIPTION FROM SCENARIO_GROUP_ASSOC A JOIN SCENARIO S ON S.SCENARIO_ID = A.SCENARIO_ID "
                + "JOIN SCENARIO_GROUP G ON G.SCENARIO_GROUP_ID = A.SCENARIO_GROUP_ID WHERE G.DESCRIPTION = ? ORDER BY 1",
                group).stream().map(r -> (String) r[0]).collect(Collectors.toList());
    }

    @Test
    void aGroupIsCreatedChangedRenamedAndDeleted() {
        Gui.click(groups(), "New Scenario Group");
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), "Beginners");
        assertTrue(list(0).containsAll(Arrays.asList("Alpha Run", "Beta Run")));
        move(0, "Alpha Run", "Add >");
        move(0, "Beta Run", "Add >");
        assertEquals(Arrays.asList("Alpha Run", "Beta Run"), list(1));
        // Adding moves a scenario out of the available list rather than copying it.
        assertFalse(list(0).contains("Alpha Run") || list(0).contains("Beta Run"));
        Gui.click(groups(), "Save New");
        assertEquals("The Group was saved successfully.", acknowledge("Save"));
        assertEquals(Arrays.asList("Alpha Run", "Beta Run"), grouped("Beginners"));

        Gui.click(groups(), "Edit Scenario Group");
        Gui.choose("Select Scenario Group", "Beginners");
        assertEquals(Arrays.asList("Alpha Run", "Beta Run"), list(1));
        move(1, "Alpha Run", "< Remove");
        assertTrue(list(0).contains("Alpha Run"));
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), "Improvers");
        Gui.click(groups(), "Save");
        assertEquals("The Group was saved successfully.", acknowledge("Save"));
        // Saving the edit renames the group in place: Improvers holds only Beta Run, and no row
        // named Beginners is left.
        assertEquals(Arrays.asList("Beta Run"), grouped("Improvers"));
        assertTrue(rows("SELECT 1 FROM SCENARIO_GROUP WHERE DESCRIPTION = 'Beginners'").isEmpty());

        Gui.click(groups(), "Delete Scenario Group");
        Gui.choose("Select Scenario Group", "Improvers");
        Gui.click(groups(), "Delete");
        assertEquals("The Group was deleted successfully.", acknowledge("Delete"));
        assertTrue(rows("SELECT 1 FROM SCENARIO_GROUP WHERE DESCRIPTION = 'Improvers'").isEmpty());
        assertTrue(grouped("Improvers").isEmpty());
        // No association row may be left pointing at a deleted group.
        assertTrue(rows("SELECT 1 FROM SCENARIO_GROUP_ASSOC A WHERE NOT EXISTS (SELECT 1 FROM SCENARIO_GROUP G "
                + "WHERE G.SCENARIO_GROUP_ID = A.SCENARIO_GROUP_ID)").isEmpty());
    }

    @Test
    void aBlankGroupNameIsRefusedAndAGroupedScenarioCannotBeDeleted() {
        ScenarioUi.newScenario("Gamma Run", "Testline", "Day");
        ScenarioUi.addTrain(true, "Driver", "1A01", "Test EMU", "Main 1", 100);
        assertEquals("Scenario saved successfully.", ScenarioUi.finish("Save New"));

        Gui.click(groups(), "New Scenario Group");
        move(0, "Gamma Run", "Add >");
        // With no name, Save New is disabled and a hint is shown; a name of spaces enables the
        // button, but the save fails and stores no blank group.
        assertFalse(ScenarioUi.enabled(groups(), "Save New"));
        assertTrue(ScenarioUi.messages(groups()).contains("Please enter a name for this group."));
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), "   ");
        Gui.click(groups(), "Save New");
        assertEquals("There was an error while saving this Group.", acknowledge("Cannot Save"));
        assertTrue(rows("SELECT 1 FROM SCENARIO_GROUP WHERE TRIM(DESCRIPTION) = ''").isEmpty());
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), " Experts ");
        Gui.click(groups(), "Save New");
        acknowledge("Save");
        // The group is found under Experts, so the surrounding spaces of " Experts " are not kept.
        assertEquals(Arrays.asList("Gamma Run"), grouped("Experts"));

        // A session using Gamma Run is inserted, and both the scenario and the session must
        // survive the refused deletion.
        rows("INSERT INTO SIM_SESSION (SESSION_ID, SCENARIO_ID, INSTRUCTOR_ID, SESSION_CODE, COURSE_ID, START_DATE_UTC, REPLAY)"
                + " SELECT 95, SCENARIO_ID, 2, 'KEPT', 'C-7', TIMESTAMP '2026-03-04 05:06:07', FALSE FROM SCENARIO"
                + " WHERE DESCRIPTION = 'Gamma Run'");
        ScenarioUi.open("Delete Scenario", "Gamma Run");
        Gui.click(Gui.mainFrame(), "Delete");
        Gui.answer("Delete Scenario", "Yes");
        assertEquals("This Scenario is associated with the following Scenario Group:\n - Experts\n"
                + "The Scenario must be removed from all Groups before it may be deleted.",
                acknowledge("Scenario is in Scenario Group"));
        assertEquals(1, rows("SELECT 1 FROM SCENARIO WHERE DESCRIPTION = 'Gamma Run'").size());
        assertEquals(1, rows("SELECT 1 FROM SIM_SESSION WHERE SESSION_ID = 95").size());
        // Leaves the scenario builder open no longer for the later tests.
        ScenarioUi.discard();
    }

    @Test
    void aBlankNameOnEditKeepsTheGroupsScenarios() {
        Gui.click(groups(), "New Scenario Group");
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), "Keepers");
        move(0, "Alpha Run", "Add >");
        Gui.click(groups(), "Save New");
        acknowledge("Save");

        Gui.click(groups(), "Edit Scenario Group");
        Gui.choose("Select Scenario Group", "Keepers");
        Gui.type(Gui.find(groups(), JTextField.class, f -> true), "   ");
        Gui.click(groups(), "Save");
        // A blank name on edit is refused, and Keepers keeps Alpha Run; Cancel then leaves edit
        // mode.
        assertEquals("There was an error while saving this Group.", acknowledge("Cannot Save"));
        assertEquals(Arrays.asList("Alpha Run"), grouped("Keepers"));
        Gui.click(groups(), "Cancel");
    }
}
