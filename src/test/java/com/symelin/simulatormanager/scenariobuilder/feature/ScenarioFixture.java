package com.symelin.simulatormanager.scenariobuilder.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkManager;
import com.symelin.common.dataobjects.DBTrackNetworkSkinManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsController;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainEditModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.tools.TestTrack;

/**
 * Set-up shared by t2's Scenario Builder tests: the test track, a saved two-car train, log-on, and a new
 * scenario on Testline (skin Day) holding the simulated train "Sim 1", started with the builder's
 * New Scenario; plus the user's steps of saving and reloading.
 */
public final class ScenarioFixture {

    /**
     * Only static helpers; no instances.
     */
    private ScenarioFixture() {
    }

    /** Imports Testline, saves the train "EMU2", logs on and opens a new scenario with the train on Main 1. */
    public static SimulatorManagerFrame newScenario(String name) throws Exception {
        // start saves another "EMU2" each time it runs. Classes that call start once in @BeforeAll
        // therefore use open alone.
        start();
        return open(name);
    }

    /** Imports Testline, saves the train "EMU2" and logs on. */
    public static void start() throws Exception {
        TestTrack.importTestline();
        final DBTrain train = new DBTrain();
        train.setTrainDescription("EMU2");
        train.setTrainTypeId(1);
        // The train is saved before its cars, which refer to it through getTrainId.
        train.saveOrThrow();
        for (int car = 1; car <= 2; car++) {
            final DBTrainElement element = new DBTrainElement();
            element.setTrainId(train.getTrainId());
            // Positions count from 0 and car IDs from 1, so car 1 sits at position 0 and car 2 at
            // 1.
            element.setPosition(car - 1);
            element.setCarId(car);
            element.saveOrThrow();
        }
        Gui.logOn();
    }

    /** New Scenario on the Scenarios page: the name, Testline (skin Day) and the simulated train "Sim 1". */
    public static SimulatorManagerFrame open(String name) {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        // Changes an earlier test left unsaved are discarded, so the new scenario starts without
        // them.
        if (ScenarioUi.enabled(frame, "Discard Changes")) {
            ScenarioUi.discard();
        }
        Gui.page("Scenarios");
        Gui.click(frame, "New Scenario");
        // The details and the train go into the models on the event thread.
        Gui.onEdt(() -> {
            final ScenarioDetailsController details = new ScenarioDetailsController();
            details.updateModelWithScenarioName(name);
            final DBTrackNetworkManager tracks = new DBTrackNetworkManager();
            tracks.load();
            final DBTrackNetwork track = tracks.stream().filter(t -> "Testline".equals(t.getTrackNetworkName()))
                    .findFirst().orElseThrow();
            details.updateModelWithTrackNetwork(track);
            final DBTrackNetworkSkinManager skins = new DBTrackNetworkSkinManager(track);
            skins.load();
            details.updateModelWithSkin(skins.stream().filter(s -> "Day".equals(s.getName())).findFirst().orElseThrow());
            details.lockTrackIn();
            // The consist is loaded by the name "EMU2", which start saved. The train goes on
            // segment 1 at 100.
            TrainsModel.getInstance().addScenarioTrain(ScenarioTrainEditModel.createScenarioTrain("Sim 1", true,
                    new OracleTrainLoaderImpl().getConsist("EMU2"), model().getTrackNetworkModel().getSegment(1),
                    100, true, "1234"));
            return null;
        });
        return frame;
    }

    /** @return the scenario being edited */
    public static com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel model() {
        return ScenarioManager.getInstance().getCurrentScenarioModel();
    }

    /** Presses the button with the text (in the scenario editor or the frame) and confirms the save message. */
    public static void save(String button) {
        Gui.click(SimulatorManagerFrame.getInstance(), button);
        // If the message differs, the open windows are listed with the failure.
        assertEquals("Scenario saved successfully.", Gui.message("Scenario Builder"), Gui.windows());
        Gui.answer("Scenario Builder", "OK");
    }

    /** Opens the stored scenario with the name through Edit Scenario. */
    public static void reload(String name) {
        Gui.click(SimulatorManagerFrame.getInstance(), "Edit Scenario");
        Gui.choose("Select Scenario", name);
        // This waits until the current model carries the reloaded name; null means keep waiting.
        Gui.waitFor(() -> name.equals(model().getScenarioName()) ? true : null);
        Gui.idle();
    }
}
