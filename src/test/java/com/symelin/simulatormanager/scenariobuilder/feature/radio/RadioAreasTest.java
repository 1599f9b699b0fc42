/*
 * Builds a radio area, a blackspot inside it and a transponder placed on the track through the
 * Radio Area Features tab. It then saves and reloads the scenario and checks the loaded features,
 * including that both dependants point to the same area object. Unlike the other tests, it sets up
 * the track, train and scenario with ScenarioUi steps rather than ScenarioFixture.open. It ends by
 * deleting the area and querying the database for any feature rows left behind.
 */
package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.simulatormanager.scenariobuilder.feature.ScenarioFixture;
import com.symelin.tools.TestTrack;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** A radio area with a blackspot and a transponder, saved and reloaded. */
class RadioAreasTest {

    @Test
    void radioAreaWithBlackspotAndTransponderComesBackFromTheDatabase() throws Exception {
        // As a new user: log on to a new database, then import the first track (the radio types ship).
        Gui.logOn();
        TestTrack.importTestline();
        // Seeding "EMU2" before the scenario exists lets addTrain below pick it as the consist.
        ScenarioUi.seedTrain("EMU2");
        final SimulatorManagerFrame frame = Gui.mainFrame();
        Gui.page("Scenarios");
        ScenarioUi.newScenario("Radio", "Testline", "Day");
        ScenarioUi.addTrain(true, "Sim 1", "1A01", "EMU2", "Main 1", 100);
        Gui.tab("Radio Area Features");

        // A null kind keeps the dialog on a radio area: field 0 takes the name and field 1 takes
        // the ID, which must come back as 42.
        Dialog d = add(frame, null);
        final List<JTextField> fields = Gui.findAll(d, JTextField.class, JTextField::isEditable);
        Gui.type(fields.get(0), "North Area");
        Gui.type(fields.get(1), "42");
        // The area spans x 0 to 1000 and y -50 to 50, so the blackspot below, at x 300 to 350 and
        // y -20 to 20, lies wholly inside it.
        regions(d, "0 -50; 1000 -50; 1000 50; 0 50");
        Gui.closeWith(d, "OK");

        d = add(frame, "Radio Area Blackspot");
        regions(d, "300 -20; 350 -20; 350 20; 300 20");
        Gui.closeWith(d, "OK");

        d = add(frame, "Transponder");
        Gui.type(Gui.find(d, JTextField.class, JTextField::isEditable), "T-7");
        Gui.click(d, "Select Position...");
        ScenarioUi.pickPosition("Main 2", 250);
        Gui.closeWith(d, "OK");

        ScenarioFixture.save("Save New");
        ScenarioFixture.reload("Radio");
        Gui.tab("Radio Area Features");

        final List<RadioAreaFeature> loaded = RadioFeatureTableModel.getInstance().getFeatures();
        // Three features are expected: the area, the blackspot and the transponder.
        assertEquals(3, loaded.size(), loaded.toString());
        final RadioArea area = (RadioArea) loaded.stream().filter(f -> f instanceof RadioArea).findFirst().orElseThrow();
        assertEquals("North Area", area.getName());
        assertEquals(42, area.getId());
        assertEquals(RadioAreaFeature.Source.SCENARIO, area.getFeatureSource());
        assertTrue(area.getRegions().get(0).contains(500, 0));
        final RadioAreaBlackspot spot = (RadioAreaBlackspot) loaded.stream()
                .filter(f -> f instanceof RadioAreaBlackspot).findFirst().orElseThrow();
        // assertSame requires that the reloaded blackspot refers to the very RadioArea instance in
        // the list, not an equal copy.
        assertSame(area, spot.getRadioArea());
        assertTrue(spot.getRegions().get(0).contains(320, 0));
        final RadioAreaTransponder transponder = (RadioAreaTransponder) loaded.stream()
                .filter(f -> f instanceof RadioAreaTransponder).findFirst().orElseThrow();
        assertEquals("T-7", transponder.getId());
        assertEquals(2, transponder.getSegment().getSegmentId());
        // The offset picked at 250 on Main 2 is allowed half a unit of slack.
        assertEquals(250, transponder.getOffset(), 0.5);
        assertSame(area, transponder.getRadioArea1());

        // Removing the area takes its blackspot and transponder along, in the database too once saved.
        Gui.selectRow(frame, "North Area");
        Gui.click(frame, "Delete");
        // Deleting an area that has dependants takes two confirmations: the delete itself, then
        // continuing the removal.
        Gui.answer("Delete Radio Feature", "Yes");
        Gui.answer("Continue Removal", "Yes");
        ScenarioFixture.save("Save");
        ScenarioFixture.reload("Radio");
        assertTrue(RadioFeatureTableModel.getInstance().getFeatures().isEmpty());
        // The trailing parenthesis closes the scalar subquery each orphan count is wrapped in.
        final String orphans = " WHERE FEATURE_ID NOT IN (SELECT FEATURE_ID FROM FEATURE))";
        // The sum adds any feature row with a positive SCENARIO_ID, property rows without a
        // feature and geometry rows without a feature; every term must be zero.
        assertEquals(0L, Db.value("SELECT (SELECT COUNT(*) FROM FEATURE WHERE SCENARIO_ID > 0)"
                + " + (SELECT COUNT(*) FROM FEATURE_FEATURE_TYPE_PROPERTY" + orphans
                + " + (SELECT COUNT(*) FROM FEATURE_GEOMETRY" + orphans));
    }

    /** Presses Add on the radio tab and chooses the kind of feature (null: the dialog starts on a radio area). */
    private static Dialog add(SimulatorManagerFrame frame, String kind) {
        // Every kind of feature starts from the tab's single Add button; the kind is picked inside
        // the dialog.
        Gui.click(frame, "Add");
        final Dialog d = Gui.dialog("Radio Feature");
        if (kind != null) {
            Gui.select(d, kind);
        }
        return d;
    }

    /** Defines the regions (one a line) on the track map the dialog opens. */
    private static void regions(Dialog d, String regions) {
        // The regions are typed on a separate track map dialog and applied before its OK, so the
        // caller's dialog receives them.
        Gui.click(d, "Define Regions");
        final Dialog map = Gui.dialog("Track Map - enter the regions");
        Gui.type(Gui.find(map, JTextArea.class, JTextArea::isEditable), regions);
        Gui.click(map, "Apply Regions");
        Gui.click(map, "OK");
    }
}
