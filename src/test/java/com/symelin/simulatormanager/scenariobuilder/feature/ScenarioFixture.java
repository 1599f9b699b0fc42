package com.symelin.simulatormanager.scenariobuilder.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkManager;
import com.symelin.common.dataobjects.DBTrackNetworkSkinManager;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.common.dataobjects.DBTrainElement;
import com.symelin.common.persistence.scenario.OracleTrainLoaderImpl;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsController;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainEditModel;
import com.symelin.simulatormanager.scenariobuilder.train.TrainsModel;
import com.symelin.tools.TestTrack;

import java.awt.Container;
import java.awt.Dialog;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * Set-up shared by t2's Scenario Builder tests: the test track, a saved two-car train, log-on, and a new
 * scenario on Testline (skin Day) holding the simulated train "Sim 1", started with the builder's
 * New Scenario; plus the user's steps of saving, reloading, choosing tabs and picking track positions.
 */
public final class ScenarioFixture {

    private ScenarioFixture() {
    }

    /** Imports Testline, saves the train "EMU2", logs on and opens a new scenario with the train on Main 1. */
    public static SimulatorManagerFrame newScenario(String name) throws Exception {
        start();
        return open(name);
    }

    /** Imports Testline, saves the train "EMU2" and logs on. */
    public static void start() throws Exception {
        TestTrack.importTestline();
        final DBTrain train = new DBTrain();
        train.setTrainDescription("EMU2");
        train.setTrainTypeId(1);
        train.saveOrThrow();
        for (int car = 1; car <= 2; car++) {
            final DBTrainElement element = new DBTrainElement();
            element.setTrainId(train.getTrainId());
            element.setPosition(car - 1);
            element.setCarId(car);
            element.saveOrThrow();
        }
        Gui.logOn();
    }

    /** New Scenario on the Scenarios page: the name, Testline (skin Day) and the simulated train "Sim 1". */
    public static SimulatorManagerFrame open(String name) {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        if (Gui.find(frame, AbstractButton.class, b -> "Discard Changes".equals(b.getText())) != null) {
            Gui.click(frame, "Discard Changes");
        }
        Gui.page("Scenarios");
        Gui.click(frame, "New Scenario");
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
            TrainsModel.getInstance().addScenarioTrain(ScenarioTrainEditModel.createScenarioTrain("Sim 1", true,
                    new OracleTrainLoaderImpl().getConsist("EMU2"), model().getTrackNetworkModel().getSegment(1),
                    100, true, "1234"));
            return null;
        });
        return frame;
    }

    /** Runs the statement on the program's connection; @return the rows of a query (each its columns' values) */
    public static List<List<Object>> sql(String statement, Object... args) throws SQLException {
        try (PreparedStatement ps = DatabaseService.getDefaultService().getConnection().prepareStatement(statement)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            final List<List<Object>> rows = new ArrayList<>();
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    while (rs.next()) {
                        final List<Object> row = new ArrayList<>();
                        for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                            row.add(rs.getObject(c));
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        }
    }

    /** @return the scenario being edited */
    public static com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel model() {
        return ScenarioManager.getInstance().getCurrentScenarioModel();
    }

    /** Shows the tab of the scenario editor with the title. */
    public static void tab(String title) {
        final JTabbedPane tabs = Gui.waitFor(() -> Gui.find(SimulatorManagerFrame.getInstance(), JTabbedPane.class,
                p -> p.indexOfTab(title) >= 0 && p.isEnabledAt(p.indexOfTab(title))));
        Gui.onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return null;
        });
    }

    /** Presses the button with the text (in the scenario editor or the frame) and confirms the save message. */
    public static void save(String button) {
        Gui.click(SimulatorManagerFrame.getInstance(), button);
        assertEquals("Scenario saved successfully.", Gui.message("Scenario Builder"), Gui.windows());
        Gui.answer("Scenario Builder", "OK");
    }

    /** Opens the stored scenario with the name through Edit Scenario. */
    public static void reload(String name) {
        Gui.click(SimulatorManagerFrame.getInstance(), "Edit Scenario");
        final Dialog select = Gui.dialog("Select Scenario");
        selectRow(select, name);
        Gui.click(select, "OK");
        Gui.waitFor(() -> name.equals(model().getScenarioName()) ? true : null);
        Gui.idle();
    }

    /** Selects the first row of the showing table under the root with a cell showing the text. */
    public static void selectRow(Container root, String text) {
        Gui.waitFor(() -> Gui.onEdt(() -> {
            for (JTable table : Gui.findAll(root, JTable.class, t -> true)) {
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (Objects.toString(table.getValueAt(r, c)).equals(text)) {
                            table.setRowSelectionInterval(r, r);
                            return true;
                        }
                    }
                }
            }
            return null;
        }));
    }

    /** In the showing track map dialog: picks the position on the segment and confirms. */
    public static void pickPosition(String segment, double offset) {
        pickOnMap("Track Map - pick a position", segment, offset, "Pick Position");
    }

    /** In the showing track map dialog: picks the feature and confirms. */
    public static void pickFeature(String feature) {
        pickOnMap("Track Map - pick a feature", feature, null, "Pick Feature");
    }

    private static void pickOnMap(String title, String item, Double offset, String button) {
        final Dialog map = Gui.dialog(title);
        Gui.waitFor(() -> Gui.onEdt(() -> {
            @SuppressWarnings("unchecked")
            final JList<Object> list = Gui.find(map, JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).toString().equals(item)) {
                    list.setSelectedIndex(i);
                    if (offset != null) {
                        Gui.find(map, JSpinner.class, s -> true).setValue(offset);
                    }
                    return true;
                }
            }
            return null;
        }));
        Gui.click(map, button);
        Gui.click(map, "OK");
    }

    /** Chooses the item of the showing combo box under the root whose text contains the text. */
    public static void choose(Container root, String text) {
        Gui.onEdt(() -> {
            for (JComboBox<?> combo : Gui.findAll(root, JComboBox.class, c -> true)) {
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (String.valueOf(combo.getItemAt(i)).contains(text)) {
                        combo.setSelectedIndex(i);
                        return null;
                    }
                }
            }
            throw new IllegalStateException("No item " + text);
        });
    }
}
