/*
 * Drives the Scenario Builder's Track Map tab through the running GUI. It creates a scenario on
 * the Testline track and checks the feature names listed on the map. It then adds a simulated
 * train from the map's popup menu at a picked segment offset, saves, reopens the scenario and
 * deletes that train through the map. The helpers chain: at() picks a segment and an offset on the
 * map's Track tab, menu() opens the popup and collects its item texts, and choose() clicks one of
 * them. All tests share the one logged-on application and the data prepared once before them.
 */
package com.symelin.simulatormanager.scenariobuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.signaltrackviewer.gui.TrackPanelView;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenariobuilder.trackmap.TrackMapPanel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsPanel;
import com.symelin.tools.TestTrack;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Scenario Builder's track map shows the scenario's trains and the track's features. */
class ScenarioTrackMapTest {

    /**
     * Runs once before the tests: the track and the consist "Test EMU" have to exist before any
     * scenario or train is built on them.
     */
    @BeforeAll
    static void start() throws Exception {
        TestTrack.importTestline();
        ScenarioUi.seedTrain("Test EMU");
        Gui.logOn();
    }

    /** @return the map view, on the Track Map tab, showing its own tab "tab" */
    private static TrackPanelView map(String tab) {
        Gui.tab("Track Map");
        // Waits until a TrackPanelView appears inside the TrackMapPanel, since the tab's content
        // may not be there right after switching; the first match of each find is taken.
        final TrackPanelView view = Gui.waitFor(() -> Gui.find(
                Gui.find(Gui.mainFrame(), TrackMapPanel.class, p -> true), TrackPanelView.class, v -> true));
        Gui.tab(view, tab);
        return view;
    }

    /** @return the texts the showing list of the map's tab "tab" shows */
    private static List<String> listed(String tab) {
        return ScenarioUi.texts(Gui.find(map(tab), JList.class, l -> true));
    }

    /** @return the texts of the showing menu items, after pressing the "Menu..." button of the map's tab */
    private static List<String> menu(TrackPanelView view) {
        Gui.click(view, "Menu...");
        // Polls every window for menu items inside a popup; returning null while none are found
        // keeps waitFor retrying, so this never returns an empty list.
        return Gui.waitFor(() -> {
            final List<String> texts = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                Gui.findAll(w, JMenuItem.class, ScenarioTrackMapTest::inPopup).forEach(i -> texts.add(i.getText()));
            }
            return texts.isEmpty() ? null : texts;
        });
    }

    /**
     * Items that have no JPopupMenu among their ancestors are skipped.
     */
    private static boolean inPopup(JMenuItem item) {
        return SwingUtilities.getAncestorOfClass(JPopupMenu.class, item) != null;
    }

    /** Chooses the showing menu item "text". */
    private static void choose(String text) {
        final List<JMenuItem> items = new ArrayList<>();
        for (Window w : Window.getWindows()) {
            items.addAll(Gui.findAll(w, JMenuItem.class, i -> inPopup(i) && text.equals(i.getText())));
        }
        // Clears the menu selection path and then clicks on the event thread; only the first
        // matching item is clicked, and an empty list would throw at get(0).
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            items.get(0).doClick();
        });
        Gui.idle();
    }

    /** Chooses the position "offset" metres along "segment" on the map's Track tab. */
    private static TrackPanelView at(String segment, double offset) {
        final TrackPanelView view = map("Track");
        Gui.pick(view, segment, 1);
        final JSpinner spinner = Gui.find(view, JSpinner.class, s -> true);
        // The spinner value is set on the event thread; the lambda returns null only because onEdt
        // is handed a value-returning callable.
        Gui.onEdt(() -> {
            spinner.setValue(offset);
            return null;
        });
        return view;
    }

    @Test
    void theMapShowsTheFeaturesAndTheTrainsAddedOnIt() {
        ScenarioUi.newScenario("Mapped", "Testline", "Day");
        // Each feature text is cut at its first " - " so only the name remains, then sorted, so
        // the check ignores list order and the rest of the text; a text without " - " would make
        // indexOf return -1 and substring throw.
        assertEquals(List.of("Cutting", "Halt", "S1", "S2"), listed("Features").stream()
                .map(f -> f.substring(0, f.indexOf(" - "))).sorted().collect(Collectors.toList()));
        assertTrue(listed("Trains").isEmpty());

        // Places the cursor 300 m along Main 2 and expects both add entries to be offered there.
        final List<String> offered = menu(at("Main 2", 300));
        assertTrue(offered.containsAll(List.of("Add Simulated Train Here...", "Add Automatic Train Here...")), offered.toString());
        choose("Add Simulated Train Here...");
        final Dialog d = Gui.dialog("Train");
        ScenarioUi.describeTrain(d, "Driver", "1A01", "Test EMU");
        Gui.closeWith(d, "OK");
        final List<String> trains = listed("Trains");
        assertEquals(1, trains.size());
        // The listed text carries the train name, its kind and its front position as entered in
        // the dialog.
        assertTrue(trains.get(0).startsWith("Driver (Passenger, simulated) - front on Main 2 at 300"), trains.get(0));
        // With a simulated train already placed, the menu at another spot no longer offers a
        // second simulated train.
        assertFalse(menu(at("Main 1", 200)).contains("Add Simulated Train Here..."), "one simulated train at most");
        // Closes the popup left open by the previous menu() call before the save button is
        // pressed.
        SwingUtilities.invokeLater(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        assertEquals("Scenario saved successfully.", ScenarioUi.finish("Save New"));

        ScenarioUi.open("Edit Scenario", "Mapped");
        // The reloaded list must match the texts listed before saving.
        assertEquals(trains, listed("Trains"));
        final TrackPanelView view = map("Trains");
        Gui.pick(view, "Driver", 1);
        // With a train picked on the Trains tab the popup offers exactly Edit and Delete, in that
        // order.
        assertEquals(List.of("Edit", "Delete"), menu(view));
        choose("Delete");
        Gui.answer("Delete Train", "Yes");
        assertTrue(listed("Trains").isEmpty());
        Gui.tab("Trains");
        // Deleting on the map also empties the Trains tab's table, so both views show the same
        // trains.
        assertTrue(ScenarioUi.table(Gui.find(Gui.mainFrame(), TrainsPanel.class, p -> true)).isEmpty());
        // Drops the deletion unsaved, so the stored scenario keeps its train.
        ScenarioUi.discard();
    }
}
