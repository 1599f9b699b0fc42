/*
 * Drives the Scenario Builder's Scripted Events tab from start to finish. Through its dialogs it
 * builds a script with a feature-state trigger and two actions, plus an initial condition. Both
 * are then cloned with feature S1 mapped to S2, and the scenario is saved and reopened. The
 * assertions read the reloaded scriptlets from the scenario manager. A second delete, save and
 * reload round then checks both the model and the SCENARIO_SCRIPT table. Each pane call answers
 * whichever option pane is showing at that moment, so the order of the calls must follow the order
 * in which the builder raises its panes.
 */
package com.symelin.simulatormanager.scenariobuilder.eventscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetSimPropertyAction;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFixture;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Scripted events: a script and an initial condition, cloned through the mapping dialog, saved, reloaded. */
class ScriptedEventsTest {

    @Test
    void scriptsClonedWithAFeatureMappedComeBackAfterSaving() throws Exception {
        // newScenario runs the whole shared set-up itself, so this class has no @BeforeAll.
        final SimulatorManagerFrame frame = ScenarioFixture.newScenario("Scripts");
        Gui.tab("Scripted Events");

        // "Go": when S1 shows Proceed, 10 s later tell the instructor.
        Gui.click(frame, "Add Script");
        final Dialog script = Gui.dialog("Scripted Event");
        // The script's name goes into the first editable text field of the dialog.
        Gui.type(Gui.find(script, JTextField.class, JTextField::isEditable), "Go");
        Gui.click(script, "Set Trigger...");
        // The trigger wizard shows its option panes one after another: the condition kind here,
        // then the feature state once the feature picker has closed.
        pane(p -> Gui.select(p, "Feature state"));
        ScenarioUi.pickFeature("S1");
        pane(p -> Gui.select(p, "Proceed"));
        Gui.click(script, "Add Action...");
        pane(p -> Gui.select(p, "Message to the instructor"));
        // The first spinner holds the delay in seconds and the first text field holds the message,
        // so these two panes set 10 and the text.
        pane(p -> Gui.find(p, JSpinner.class, s -> true).setValue(10));
        pane(p -> Gui.find(p, JTextField.class, f -> true).setText("Signal cleared"));
        // and sound the horn (a shipped simulator event) at once.
        Gui.click(script, "Add Action...");
        pane(p -> Gui.select(p, "Event state"));
        // An empty filler keeps the pane's preselected value and just presses OK, which leads on
        // to the Select Event chooser.
        pane(p -> { });
        Gui.choose("Select Event", "Horn");
        pane(p -> Gui.select(p, "On"));
        Gui.closeWith(script, "OK");

        // An initial condition telling the instructor at the start.
        Gui.click(frame, "Add Initial Condition");
        final Dialog initial = Gui.dialog("Initial Condition");
        Gui.click(initial, "Add Action...");
        pane(p -> Gui.select(p, "Message to the instructor"));
        pane(p -> Gui.find(p, JTextField.class, f -> true).setText("Welcome"));
        Gui.closeWith(initial, "OK");

        // Clone both, mapping S1 to S2.
        Gui.onEdt(() -> {
            // The table is found as the one with exactly two rows, the script and the initial
            // condition; selecting rows 0 to 1 marks both for cloning.
            final JTable table = Gui.find(frame, JTable.class, t -> t.getRowCount() == 2);
            table.setRowSelectionInterval(0, 1);
            return null;
        });
        Gui.click(frame, "Clone");
        final Dialog mapping = Gui.dialog("Clone Scripts");
        // the feature's edit button follows the simulator event's.
        final List<AbstractButton> edits = Gui.findAll(mapping, AbstractButton.class, b -> "...".equals(b.getText()));
        // Only the last "..." button is used, because the feature's edit button comes after the
        // simulator event's. Clicking it later on the event thread leaves the test thread free to
        // drive the feature picker that follows.
        SwingUtilities.invokeLater(edits.get(edits.size() - 1)::doClick);
        ScenarioUi.pickFeature("S2");
        Gui.closeWith(mapping, "OK");
        // Declining to edit the clones leaves them exactly as the mapping produced them.
        Gui.answer("Edit Clones", "No");

        ScenarioFixture.save("Save New");
        ScenarioFixture.reload("Scripts");
        Gui.tab("Scripted Events");
        final Map<String, Scriptlet> scripts = ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets()
                .stream().collect(Collectors.toMap(Scriptlet::getName, Function.identity()));
        // Four scriptlets are expected: Go, Copy of Go, New Initial Condition 1 and its copy. The
        // key set is the failure message.
        assertEquals(4, scripts.size(), scripts.keySet().toString());
        // The original keeps S1, so the mapping changed only the clone's trigger.
        assertEquals("S1", trigger(scripts.get("Go")).getFeature().getName());
        final FeatureStateCondition cloned = trigger(scripts.get("Copy of Go"));
        assertEquals("S2", cloned.getFeature().getName());
        assertEquals("Proceed", cloned.getFeatureState().getName());
        // The actions come back in the order they were added: the message at index 0 and the horn
        // at index 1.
        final PromptUserAction said = (PromptUserAction) scripts.get("Copy of Go").getActions().get(0);
        assertEquals("Signal cleared", said.getMessage());
        final SetSimPropertyAction horn = (SetSimPropertyAction) scripts.get("Copy of Go").getActions().get(1);
        // The comms name and state name are joined with one space, so the cloned horn action must
        // read "HORN On".
        assertEquals("HORN On", horn.getSimProperty().getCommsName() + " " + horn.getSimPropertyState().getName());
        // The initial condition's generated name "New Initial Condition 1" gets the same "Copy of
        // " prefix as the script.
        assertNotNull(scripts.get("Copy of New Initial Condition 1"));
        assertEquals("Welcome", ((PromptUserAction) scripts.get("Copy of New Initial Condition 1").getActions().get(0))
                .getMessage());

        // Deleting the original and saving the loaded scenario leaves the other three, once each.
        Gui.selectRow(frame, "Go");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Scripted Event", "Yes");
        ScenarioFixture.save("Save");
        ScenarioFixture.reload("Scripts");
        // The names are sorted, so the assertion does not depend on the order of the scriptlets.
        assertEquals("[Copy of Go, Copy of New Initial Condition 1, New Initial Condition 1]", ScenarioManager.getInstance()
                .getCurrentEventScripts().getScriptlets().stream().map(Scriptlet::getName).sorted()
                .collect(Collectors.toList()).toString());
        // The whole SCENARIO_SCRIPT table must hold exactly three rows, matching the three names,
        // so no row is left from the deleted script or from the first save.
        assertEquals(3L, Db.value("SELECT COUNT(*) FROM SCENARIO_SCRIPT"));
    }

    /**
     * Takes the first root signal as a ConditionSignal and its condition as a
     * FeatureStateCondition. It throws ClassCastException for any other kind of trigger.
     */
    private static FeatureStateCondition trigger(Scriptlet s) {
        return (FeatureStateCondition) ((ConditionSignal) s.getRootSignals().get(0)).getCondition();
    }

    /** Fills in the showing option pane and answers OK. */
    static void pane(Consumer<Dialog> fill) {
        // The supplier returns the first showing dialog that contains a JOptionPane, and null
        // while none is showing. If several match, Window.getWindows order decides.
        final Dialog pane = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && Gui.find((Dialog) w, JOptionPane.class, p -> true) != null) {
                    return (Dialog) w;
                }
            }
            return null;
        });
        // The filler runs on the event dispatch thread because it reads and changes Swing
        // components.
        Gui.onEdt(() -> {
            fill.accept(pane);
            return null;
        });
        Gui.closeWith(pane, "OK");
    }
}
