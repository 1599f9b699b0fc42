/*
 * Checks scenario features through the Features tab and the feature model. The first test adds a
 * track-placed Speed Board and a Fog Zone with a typed region, and checks that the OK button
 * rejects duplicate names. After a save and reload it compares types, states, placement and
 * polygon, then deletes the Fog Zone and checks for orphaned database rows. The second test uses
 * FeatureEditModel directly on the event thread. It shows that a feature valid both ways gets the
 * same heading and position as an alpha-to-beta one, and keeps them when it is edited again. The
 * shared start runs once, and each test opens its own new scenario.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.trackdatautils.model.SegmentPosition.Orientation;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Dialog;
import java.awt.Polygon;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Scenario features, a track-placed one and a geometric one, saved and reloaded. */
class ScenarioFeaturesTest {

    @BeforeAll
    static void start() throws Exception {
        // Importing the track, saving the train and logging on happen once for both tests.
        ScenarioFixture.start();
    }

    @Test
    void speedBoardAndFogZoneKeepTheirStatePlaceAndRegionThroughSaveAndReload() throws Exception {
        final SimulatorManagerFrame frame = ScenarioFixture.open("Features");
        Gui.tab("Features");

        // A Speed Board, placed on Main 2 at 120 m, initially Hidden.
        Gui.click(frame, "Add");
        Gui.choose("Select Feature Type", "Speed Board");
        final Dialog feature = Gui.dialog("Feature");
        // The feature's initial state is chosen before placement; the reload below expects
        // "Hidden".
        Gui.select(feature, "Hidden");
        Gui.click(feature, "Select Position...");
        ScenarioUi.pickPosition("Main 2", 120);
        // The name check types into the same field each time, so the last accepted name, "Board
        // 1", is the one saved.
        assertFalse(nameAccepted(feature, "S1"), "a track feature's name");
        assertTrue(nameAccepted(feature, "Board 1"));
        Gui.closeWith(feature, "OK");

        // A Fog Zone: the geometric editor, a region typed on its map.
        Gui.click(frame, "Add");
        Gui.choose("Select Feature Type", "Fog Zone");
        final Dialog fog = Gui.dialog("Feature");
        Gui.select(fog, "Dense");
        // The region is a rectangle with x from 100 to 200 and y from -10 to 10, its corners
        // separated by semicolons.
        Gui.type(Gui.find(fog, JTextArea.class, JTextArea::isEditable), "100 -10; 200 -10; 200 10; 100 10");
        Gui.click(fog, "Apply Regions");
        // "Board 1" now belongs to the Speed Board, so the Fog Zone's OK button must stay disabled
        // for it.
        assertFalse(nameAccepted(fog, "Board 1"), "another scenario feature's name");
        assertTrue(nameAccepted(fog, "Mist"));
        Gui.closeWith(fog, "OK");

        ScenarioFixture.save("Save New");
        ScenarioFixture.reload("Features");
        Gui.tab("Features");

        final Map<String, FeatureData> loaded = ScenarioFeaturesModel.getInstance().getScenarioFeatures().stream()
                .collect(Collectors.toMap(FeatureData::getName, Function.identity()));
        // Exactly two features are expected: the names become map keys, and the map's text is the
        // failure message.
        assertEquals(2, loaded.size(), loaded.toString());
        final FeatureData board = loaded.get("Board 1");
        assertEquals("Speed Board", board.getType());
        assertEquals("Hidden", board.getInitialState().getName());
        assertEquals(1, board.getPlacementData().size());
        // The position picked on "Main 2" must come back as segment ID 2, at offset 120 within
        // 0.01.
        assertEquals(2, board.getPlacementData().iterator().next().getSegment().getID());
        assertEquals(120, board.getPlacementData().iterator().next().getOffset(), 0.01);
        final FeatureData mist = loaded.get("Mist");
        assertEquals("Fog Zone", mist.getType());
        assertEquals("Dense", mist.getInitialState().getName());
        // A geometric feature is saved with no track placement, only its polygon.
        assertTrue(mist.getPlacementData().isEmpty());
        final Polygon region = mist.getFeatureGeometryData().getPolygons().iterator().next();
        assertEquals(1, mist.getFeatureGeometryData().getPolygons().size());
        // (150, 0) lies inside the x range 100 to 200; (250, 0) lies beyond its right edge at 200.
        assertTrue(region.contains(150, 0));
        assertFalse(region.contains(250, 0));

        // Deleting the Fog Zone and saving the loaded scenario removes it with its geometry and properties.
        Gui.selectRow(frame, "Mist");
        Gui.click(frame, "Delete");
        Gui.answer("Delete Feature", "Yes");
        ScenarioFixture.save("Save");
        ScenarioFixture.reload("Features");
        assertEquals("[Board 1]", ScenarioFeaturesModel.getInstance().getScenarioFeatures().stream()
                .map(FeatureData::getName).collect(Collectors.toList()).toString());
        // Each string is a table followed by a condition that selects rows whose parent is gone.
        // Bound parameters are checked against geometry IDs, not feature IDs.
        for (String orphans : new String[] {"FEATURE_GEOMETRY WHERE FEATURE_ID NOT IN (SELECT FEATURE_ID FROM FEATURE)",
                "FEATURE_FEATURE_TYPE_PROPERTY WHERE FEATURE_ID NOT IN (SELECT FEATURE_ID FROM FEATURE)",
                "FEATURE_GEOMETRY_BOUND_PARAM WHERE FEATURE_GEOMETRY_ID NOT IN (SELECT FEATURE_GEOMETRY_ID FROM FEATURE_GEOMETRY)"}) {
            // The orphan clause doubles as the failure message, so a failure names the table.
            assertEquals(0L, Db.value("SELECT COUNT(*) FROM " + orphans), orphans);
        }
    }

    @Test
    void aFeatureValidBothWaysIsPlacedAsAlphaToBetaAndStaysPutWhenEditedAgain() {
        ScenarioFixture.open("Both Ways");
        // onEdt returns the array built on the event thread: index 0 placed with BOTH, index 1
        // from the same model switched to ALPHA_TO_BETA, index 2 from a new model loaded from the
        // first feature.
        final FeatureData[] placed = Gui.onEdt(() -> {
            final TrackNetworkData data = ScenarioFixture.model().getTrackNetworkData();
            final FeatureEditModel m = new FeatureEditModel(data.getFeatureTypeData("Speed Board"));
            m.setFeatureName("Board 2");
            m.setSegment(ScenarioFixture.model().getTrackNetworkModel().getSegment(2));
            m.setPositionOffset(120);
            m.setOrientation(Orientation.BOTH);
            m.setOffsetFromTrack(5);
            m.setHeading(30);
            // Only the orientation changes between the first two createFeature calls; segment 2,
            // offset 120, track offset 5 and heading 30 stay the same.
            final FeatureData first = m.createFeature(data);
            m.setOrientation(Orientation.ALPHA_TO_BETA);
            return new FeatureData[] {first, m.createFeature(data), new FeatureEditModel(first).createFeature(data)};
        });
        // Indexes 1 and 2 are each compared with index 0 within 0.01, and the message says which
        // case failed.
        for (int i = 1; i < placed.length; i++) {
            final String as = (i == 1) ? "as if alpha to beta" : "when edited again";
            assertEquals(placed[0].getHeading(), placed[i].getHeading(), 0.01, as);
            assertEquals(placed[0].getX(), placed[i].getX(), 0.01, as);
            assertEquals(placed[0].getY(), placed[i].getY(), 0.01, as);
        }
    }

    /** Types the feature name and tells whether the dialog's OK button is then enabled. */
    private static boolean nameAccepted(Dialog d, String name) {
        // The name is taken to be the dialog's first editable text field.
        Gui.type(Gui.find(d, JTextField.class, JTextField::isEditable), name);
        // The OK button's enabled state is read on the event dispatch thread, after the typed name
        // has been validated.
        return Gui.onEdt(() -> Gui.find(d, AbstractButton.class, b -> "OK".equals(b.getText())).isEnabled());
    }
}
