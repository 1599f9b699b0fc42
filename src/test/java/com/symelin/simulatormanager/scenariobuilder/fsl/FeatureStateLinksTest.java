/*
 * Checks feature state links through the Feature State Linking tab and the link model. The first
 * test builds a link with a feature trigger, an event trigger and a delayed action, saves and
 * reloads it, and checks each field. It then saves once more to show the link count stays at one.
 * The second test puts a link with no triggers or actions into the model and expects the save to
 * fail and leave no scenario, train or history rows. The third test checks LinkEntry.isUsingTrain
 * on model objects alone. The shared start runs once for the class.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFixture;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ActionEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.EventTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.FeatureTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.PositionTriggerEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.TriggerEntry;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A feature state link with a trigger and an action, saved and reloaded. */
class FeatureStateLinksTest {

    @BeforeAll
    static void start() throws Exception {
        ScenarioFixture.start();
    }

    @Test
    void linkWithFeatureTriggerAndDelayedActionIsSavedAndReloaded() throws Exception {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Links");
        Gui.tab("Feature State Linking");
        Gui.click(frame, "Add");
        final Dialog link = Gui.dialog("Feature State Link");
        // The link's name goes into the first editable text field of the link dialog.
        Gui.enter(Gui.find(link, JTextField.class, JTextField::isEditable), "Open Halt");

        // Trigger: signal S1 shows Proceed.
        addAt(link, 0);
        // The trigger-list Add button opens the Trigger Condition dialog; choosing "Feature" shows
        // the feature picker and its states.
        final Dialog trigger = Gui.dialog("Trigger Condition");
        Gui.select(trigger, "Feature");
        Gui.click(trigger, "Select Feature...");
        ScenarioUi.pickFeature("S1");
        Gui.select(trigger, "Proceed");
        Gui.closeWith(trigger, "Save");
        // or the horn (a shipped simulator event) sounds.
        addAt(link, 0);
        // A second trigger is added to the same list, so after reload it must sit at index 1,
        // behind the feature trigger.
        final Dialog event = Gui.dialog("Trigger Condition");
        Gui.select(event, "Event");
        Gui.click(event, "Select Event...");
        final Dialog events = Gui.dialog("Select Event");
        Gui.selectRow(events, "Horn");
        Gui.click(events, "Ok");
        Gui.select(event, "On");
        Gui.closeWith(event, "Save");

        // Action: 5 s later the platform Halt closes.
        addAt(link, 1);
        // Add button index 1 belongs to the action list.
        final Dialog action = Gui.dialog("Action");
        Gui.click(action, "Select Feature...");
        ScenarioUi.pickFeature("Halt");
        Gui.select(action, "Closed");
        Gui.onEdt(() -> {
            // The delay spinner gets a Double, 5.0, and reload must return it within 0.001.
            Gui.find(action, JSpinner.class, s -> true).setValue(5.0);
            return null;
        });
        Gui.closeWith(action, "Save");

        Gui.closeWith(link, "OK");
        ScenarioFixture.save("Save New");
        ScenarioFixture.reload("Links");
        Gui.tab("Feature State Linking");

        final List<LinkEntry> links = FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
        assertEquals(1, links.size());
        assertEquals("Open Halt", links.get(0).getName());
        // Triggers come back in the order they were added: the feature trigger first, then the
        // event trigger.
        final FeatureTriggerEntry when = (FeatureTriggerEntry) links.get(0).getTriggerEntries().get(0);
        assertEquals("S1", when.getTriggerFeature().getFeatureName());
        assertEquals("Proceed", when.getTriggerFeatureState().getFeatureTypeStateName());
        // A plain feature trigger is saved as a positive match, not as a negated one.
        assertFalse(when.getFeatureNotTrigger());
        final EventTriggerEntry horn = (EventTriggerEntry) links.get(0).getTriggerEntries().get(1);
        assertEquals("Horn On", horn.getEventType().getDisplayName() + " " + horn.getEventState().getDisplayName());
        final ActionEntry then = links.get(0).getActionEntries().get(0);
        assertEquals("Halt", then.getActionFeature().getFeatureName());
        assertEquals("Closed", then.getActionFeatureState().getFeatureTypeStateName());
        assertEquals(5.0, then.getDelay(), 0.001);
        // Saving the loaded scenario again replaces its links rather than adding to them.
        ScenarioFixture.save("Save");
        ScenarioFixture.reload("Links");
        // After a second save of the loaded scenario, the reload must still show exactly one link.
        assertEquals(1, FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries().size());
    }

    @Test
    void aLinkThatCannotBeSavedRollsTheWholeScenarioBack() throws Exception {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Broken");
        Gui.onEdt(() -> {
            // The link with empty trigger and action lists is put straight into the model on the
            // event thread, bypassing the dialog.
            FeatureStateLinksModel.getInstance().setFeatureStateLinkingEntries(
                    new ArrayList<>(List.of(new LinkEntry("Empty", new ArrayList<>(), new ArrayList<>()))));
            return null;
        });
        Gui.click(frame, "Save New");
        assertEquals("Save Operation Failed. Contact Administrator.", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");
        // No SCENARIO row named "Broken" may exist after the failed save.
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM SCENARIO WHERE DESCRIPTION = 'Broken'"));
        // Each string names a table with an alias and its scenario column, and is completed with
        // NOT IN the remaining scenario IDs. Any train or history row left from the failed save
        // would be counted.
        for (String rows : new String[] {"SCENARIO_TRAIN T WHERE T.SCENARIO_ID", "SCENARIO_HISTORY H WHERE H.SCEN_SCENARIO_ID"}) {
            assertEquals(0L, Db.value("SELECT COUNT(*) FROM " + rows
                    + " NOT IN (SELECT SCENARIO_ID FROM SCENARIO)"), rows);
        }
    }

    @Test
    void aLinkUsesTheTrainOfEachOfItsTriggersNotOnlyTheLast() {
        final List<TriggerEntry> triggers = new ArrayList<>();
        // Trains 5 and 6 each back one position trigger, with no position given and a value of
        // 10.0.
        for (int id : new int[] {5, 6}) {
            final DBScenarioTrain train = new DBScenarioTrain();
            train.setPrimaryKey(id);
            triggers.add(new PositionTriggerEntry(null, train, 10.0));
        }
        final LinkEntry link = new LinkEntry("Two Trains", triggers, new ArrayList<>());
        // Train 5 belongs to the first trigger, so it must be found as well as train 6 from the
        // last; train 7 is in neither.
        assertTrue(link.isUsingTrain(5), "the train of the first trigger");
        assertTrue(link.isUsingTrain(6));
        assertFalse(link.isUsingTrain(7));
    }

    /** Presses the index-th Add button of the link dialog (0: triggers, 1: actions). */
    private static void addAt(Dialog link, int index) {
        // The Add buttons are found in component order: index 0 for triggers and 1 for actions.
        final AbstractButton add = Gui.findAll(link, AbstractButton.class, b -> "Add".equals(b.getText())).get(index);
        // The click runs later on the event thread, so the test can wait for and drive the dialog
        // it opens.
        SwingUtilities.invokeLater(add::doClick);
    }
}
