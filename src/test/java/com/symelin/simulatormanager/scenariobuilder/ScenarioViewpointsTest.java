/*
 * Tests the Camera Viewpoints tab of the Scenario Builder. The first test adds, edits and deletes
 * a viewpoint and checks the SCENARIO_VIEWPOINT rows after each save. The second checks that the
 * Viewpoint dialog refuses blank and duplicate names, and the third saves a viewpoint added after
 * editing a stored one. The helpers open the tab and the dialog, fill the dialog's text fields in
 * order, and read the tab's table back as one string per row. The database and the logged-on GUI
 * are set up once for all tests.
 */
package com.symelin.simulatormanager.scenariobuilder;

import static com.symelin.simulatormanager.Db.rows;
import static com.symelin.simulatormanager.scenariobuilder.ScenarioUi.finish;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsPanel;
import com.symelin.tools.TestTrack;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The camera viewpoints of a scenario. */
class ScenarioViewpointsTest {

    /**
     * Selects the rows of the scenario named Views through a subquery; it is appended to the
     * queries of the first test.
     */
    private static final String VIEWS = "WHERE SCENARIO_ID = (SELECT SCENARIO_ID FROM SCENARIO WHERE DESCRIPTION = 'Views')";

    @BeforeAll
    static void start() throws Exception {
        TestTrack.importTestline();
        ScenarioUi.seedTrain("Test EMU");
        Gui.logOn();
    }

    /**
     * Switches to the tab and waits until its panel exists, returning the first one found.
     */
    private static ViewpointsPanel panel() {
        Gui.tab("Camera Viewpoints");
        return Gui.waitFor(() -> Gui.find(Gui.mainFrame(), ViewpointsPanel.class, p -> true));
    }

    /** Opens the Viewpoint dialog with the panel's button, after selecting the row "row" unless null. */
    private static Dialog viewpointDialog(String button, String row) {
        final ViewpointsPanel panel = panel();
        if (row != null) {
            // Selecting the row first lets Edit act on it; with null the button acts on whatever
            // selection is already there.
            Gui.selectRow(panel, row);
        }
        Gui.click(panel, button);
        return Gui.dialog("Viewpoint");
    }

    /** Enters the name and then x, y, z, heading, pitch and roll (null: left as they are). */
    private static List<String> fill(Dialog d, String... values) {
        // Values are matched to fields by their position in the order the fields are found; more
        // values than fields would throw at get(i).
        final List<JTextField> fields = Gui.findAll(d, JTextField.class, f -> true);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                Gui.enter(fields.get(i), values[i]);
            }
        }
        // Returns every field's text after entry, read on the event thread; called with no values
        // it only reads them.
        return Gui.onEdt(() -> fields.stream().map(JTextField::getText).collect(Collectors.toList()));
    }

    private static List<String> shown() {
        // Each row becomes its cells joined by spaces, so numbers appear as the table shows them,
        // such as 10.0.
        return ScenarioUi.table(panel()).stream().map(r -> String.join(" ", r)).collect(Collectors.toList());
    }

    @Test
    void aViewpointIsAddedEditedAndDeleted() {
        ScenarioUi.newScenario("Views", "Testline", "Day");
        // A simulated train is added so that the scenario can be saved, since Save New stays
        // disabled without one.
        ScenarioUi.addTrain(true, "Driver", "1A01", "Test EMU", "Main 1", 100);
        // The dialog's size at the moment it is shown, before anything could size it afterwards.
        final AtomicReference<Dimension> shown = new AtomicReference<>();
        // The global listener sees every hierarchy event and records the Viewpoint dialog's size
        // the first time it becomes showing; compareAndSet keeps later showings from replacing it.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            final HierarchyEvent h = (HierarchyEvent) e;
            if ((h.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && h.getChanged() instanceof Dialog
                    && "Viewpoint".equals(((Dialog) h.getChanged()).getTitle()) && h.getChanged().isShowing()) {
                shown.compareAndSet(null, h.getChanged().getSize());
            }
        }, AWTEvent.HIERARCHY_EVENT_MASK);
        final Dialog add = viewpointDialog("Add", null);
        // The dialog must already be wider and taller than 100 when first shown.
        assertTrue(shown.get().width > 100 && shown.get().height > 100, "shown at " + shown.get());
        // Name, then x, y, z, heading, pitch and roll, which the table shows back as doubles.
        fill(add, "Cab View", "10", "20", "3", "90", "0", "0");
        Gui.closeWith(add, "OK");
        assertEquals(Arrays.asList("Cab View 10.0 20.0 3.0 90.0 0.0 0.0"), shown());

        final Dialog edit = viewpointDialog("Edit", "Cab View");
        assertEquals("Cab View", fill(edit).get(0));
        // Null leaves x through pitch as loaded, so only the name and the roll change, giving roll
        // 5.0.
        fill(edit, "Platform View", null, null, null, null, null, "5");
        Gui.closeWith(edit, "OK");
        assertEquals(Arrays.asList("Platform View 10.0 20.0 3.0 90.0 0.0 5.0"), shown());
        assertEquals("Scenario saved successfully.", finish("Save New"));
        assertEquals(Arrays.asList("Platform View 10.0 20.0 3.0 90.0 0.0 5.0"), rows("SELECT SCENARIO_VIEWPOINT_NAME, "
                + "X_COORDINATE, Y_COORDINATE, Z_COORDINATE, HEADING, PITCH, ROLL FROM SCENARIO_VIEWPOINT " + VIEWS).stream()
                .map(r -> Arrays.stream(r).map(String::valueOf).collect(Collectors.joining(" ")))
                .collect(Collectors.toList()));

        ScenarioUi.open("Edit Scenario", "Views");
        assertEquals(Arrays.asList("Platform View 10.0 20.0 3.0 90.0 0.0 5.0"), shown());
        Gui.selectRow(panel(), "Platform View");
        Gui.click(panel(), "Delete");
        Gui.answer("Delete Viewpoint", "Yes");
        assertTrue(shown().isEmpty());
        assertEquals("Scenario saved successfully.", finish("Save"));
        // After the delete and the save, the stored row is gone as well as the table entry.
        assertTrue(rows("SELECT 1 FROM SCENARIO_VIEWPOINT " + VIEWS).isEmpty());
    }

    @Test
    void blankAndDuplicateViewpointNamesAreRefused() {
        // No train is added, since this scenario is never saved.
        ScenarioUi.newScenario("Named Views", "Testline", "Day");
        final Dialog first = viewpointDialog("Add", null);
        fill(first, "Cab View");
        Gui.closeWith(first, "OK");

        final Dialog second = viewpointDialog("Add", null);
        fill(second, "");
        Gui.click(second, "OK");
        assertEquals("Viewpoint Name cannot be blank", ScenarioUi.acknowledge("Viewpoint Name"));
        // A name already used by another viewpoint is refused when adding.
        fill(second, "Cab View");
        Gui.click(second, "OK");
        assertEquals("Viewpoint Name must be unique", ScenarioUi.acknowledge("Viewpoint Name"));
        fill(second, "Rear View");
        Gui.closeWith(second, "OK");

        final Dialog edit = viewpointDialog("Edit", "Rear View");
        // Renaming Rear View to an existing name is refused when editing too.
        fill(edit, "Cab View");
        Gui.click(edit, "OK");
        assertEquals("Viewpoint Name must be unique", ScenarioUi.acknowledge("Viewpoint Name"));
        Gui.click(edit, "Cancel");
        Gui.answer("Discard Changes", "Yes");
        // The cancelled edit leaves both names; they are sorted so row order does not matter.
        assertEquals(Arrays.asList("Cab View", "Rear View"),
                ScenarioUi.table(panel()).stream().map(r -> r.get(0)).sorted().collect(Collectors.toList()));
        ScenarioUi.discard();
    }

    @Test
    void aViewpointAddedAfterEditingAStoredOneIsSavedBesideIt() {
        ScenarioUi.newScenario("Two Views", "Testline", "Day");
        ScenarioUi.addTrain(true, "Driver", "1A01", "Test EMU", "Main 1", 100);
        final Dialog cab = viewpointDialog("Add", null);
        fill(cab, "Cab View");
        Gui.closeWith(cab, "OK");
        assertEquals("Scenario saved successfully.", finish("Save New"));

        ScenarioUi.open("Edit Scenario", "Two Views");
        final Dialog edit = viewpointDialog("Edit", "Cab View");
        // Only x changes, to 11, for the stored viewpoint; the new one is then added beside it
        // with x 12, and both rows must be in the database after the save, ordered by name.
        fill(edit, null, "11");
        Gui.closeWith(edit, "OK");
        final Dialog rear = viewpointDialog("Add", null);
        fill(rear, "Rear View", "12");
        Gui.closeWith(rear, "OK");
        assertEquals("Scenario saved successfully.", finish("Save"));
        assertEquals(Arrays.asList("Cab View 11.0", "Rear View 12.0"), rows("SELECT V.SCENARIO_VIEWPOINT_NAME, "
                + "V.X_COORDINATE FROM SCENARIO_VIEWPOINT V JOIN SCENARIO S ON S.SCENARIO_ID = V.SCENARIO_ID "
                + "WHERE S.DESCRIPTION = 'Two Views' ORDER BY 1").stream().map(r -> r[0] + " " + r[1])
                .collect(Collectors.toList()));
    }
}
