package com.symelin.simulatormanager.scenariobuilder;

import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Drives the Scenarios page for the scenario tests. */
public final class ScenarioUi {

    private ScenarioUi() {
    }

    /** Makes a train "name": Passenger motor + trailer car (46 m), drivable (the shipped cab location of its type). */
    public static void seedTrain(String name) {
        // The id is read back by description, so each seeded name should be used only once.
        Db.rows("INSERT INTO TRAIN (DESCRIPTION, TRAIN_TYPE_ID) VALUES (?, 1)", name);
        final Object id = Db.value("SELECT TRAIN_ID FROM TRAIN WHERE DESCRIPTION = ?", name);
        // POSITION gives the order of the cars in the train: car 1 first, then car 2.
        Db.rows("INSERT INTO TRAIN_ELEMENT (TRAIN_ID, POSITION, CAR_ID) VALUES (?, 1, 1), (?, 2, 2)", id, id);
    }

    /** @return the texts the list shows (through its renderer) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> texts(JList list) {
        return Gui.onEdt(() -> {
            final List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Asking the renderer with no selection and no focus gives the plain text the list
                // shows. A renderer that is not a JLabel would make this cast fail.
                texts.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                        list.getModel().getElementAt(i), i, false, false)).getText());
            }
            return texts;
        });
    }

    /** Answers the message box "title" with OK and returns its message. */
    public static String acknowledge(String title) {
        // The message is read before answering, because answering closes the box.
        final String message = Gui.message(title);
        Gui.answer(title, "OK");
        return message;
    }

    /** Opens the Scenarios page on its Scenario Builder tab. */
    public static SimulatorManagerFrame builder() {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        Gui.page("Scenarios");
        Gui.tab(frame, "Scenario Builder");
        return frame;
    }

    /** @return the details panel of the scenario being edited, on its tab */
    public static ScenarioDetailsPanel details() {
        Gui.tab("Details");
        // The panel appears only after the tab switch is handled, so it is waited for.
        return Gui.waitFor(() -> Gui.find(Gui.mainFrame(), ScenarioDetailsPanel.class, p -> true));
    }

    /** @return the scenario name field of the details panel */
    public static JTextField nameField() {
        // Track and skin are read-only fields, which leaves the name as the only editable one.
        return Gui.find(details(), JTextField.class, f -> f.isEditable());
    }

    /** @return the texts of the (read-only) track and skin fields of the details panel */
    public static List<String> trackAndSkin() {
        return Gui.findAll(details(), JTextField.class, f -> !f.isEditable()).stream().map(JTextField::getText)
                .collect(Collectors.toList());
    }

    /** New Scenario: names it and selects the track network and the skin. */
    public static void newScenario(String name, String track, String skin) {
        Gui.click(builder(), "New Scenario");
        Gui.type(nameField(), name);
        Gui.click(details(), "Select Track...");
        final Dialog tracks = Gui.dialog("Select Track Network");
        Gui.pick(tracks, track, 1);
        Gui.click(tracks, "OK");
        Gui.click(details(), "Select Skin...");
        final Dialog skins = Gui.dialog("Select Skin");
        Gui.pick(skins, skin, 1);
        Gui.click(skins, "OK");
        // This lets the two selections take effect before the caller reads or changes the details.
        Gui.idle();
    }

    /** On the Trains tab, opens the Train dialog of "Add Simulated" or "Add Automatic". */
    public static Dialog trainDialog(boolean simulated) {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        Gui.tab(frame, "Trains");
        Gui.click(frame, simulated ? "Add Simulated" : "Add Automatic");
        return Gui.dialog("Train");
    }

    /** Fills in the name and trip number of the Train dialog and, unless null, selects the consist. */
    public static void describeTrain(Dialog d, String name, String trip, String consist) {
        // The editable fields come in dialog order: the name first, then the trip number.
        final List<JTextField> fields = Gui.findAll(d, JTextField.class, f -> f.isEditable());
        Gui.enter(fields.get(0), name);
        Gui.enter(fields.get(1), trip);
        if (consist != null) {
            Gui.click(d, "Select Type...");
            Gui.choose("Select Train Consist", consist);
        }
    }

    /** Picks the train's front position on the track map: the offset (metres) on the segment, alpha to beta. */
    public static void placeTrain(Dialog d, String segment, double offset) {
        Gui.click(d, "Select Position...");
        pickPosition(segment, offset);
        Gui.idle();
    }

    /** In the showing track map dialog: picks the position, the offset (metres) on the segment, and confirms. */
    public static void pickPosition(String segment, double offset) {
        pickOnMap("Track Map - pick a position", segment, offset, "Pick Position");
    }

    /** In the showing track map dialog: picks the feature and confirms. */
    public static void pickFeature(String feature) {
        pickOnMap("Track Map - pick a feature", feature, null, "Pick Feature");
    }

    /**
     * A null offset means a feature is picked, which has no spinner to set.
     */
    private static void pickOnMap(String title, String item, Double offset, String button) {
        final Dialog map = Gui.dialog(title);
        Gui.pick(map, item, 1);
        if (offset != null) {
            final JSpinner spinner = Gui.find(map, JSpinner.class, s -> true);
            Gui.onEdt(() -> {
                spinner.setValue(offset);
                return null;
            });
        }
        // The pick button records the choice; OK then closes the map dialog.
        Gui.click(map, button);
        Gui.click(map, "OK");
    }

    /** Adds a train of the consist on the Trains tab, its front at the offset of the segment, alpha to beta. */
    public static void addTrain(boolean simulated, String name, String trip, String consist, String segment,
            double offset) {
        final Dialog d = trainDialog(simulated);
        describeTrain(d, name, trip, consist);
        placeTrain(d, segment, offset);
        Gui.closeWith(d, "OK");
    }

    /** @return the texts of the rows of the first table under the root, as shown */
    public static List<List<String>> table(Container root) {
        // The table may appear later than its panel, so it is waited for. Cells are then read on
        // the event thread.
        final JTable table = Gui.waitFor(() -> Gui.find(root, JTable.class, t -> true));
        return Gui.onEdt(() -> {
            final List<List<String>> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                final List<String> row = new ArrayList<>();
                for (int c = 0; c < table.getColumnCount(); c++) {
                    // An empty cell reads as "null".
                    row.add(String.valueOf(table.getValueAt(r, c)));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    /** Clicks the button and answers the "Scenario Builder" message, returning it. */
    public static String finish(String button) {
        Gui.click(Gui.mainFrame(), button);
        return acknowledge("Scenario Builder");
    }

    /** Discard Changes: closes the editor, confirming the loss of unsaved changes if asked. */
    public static void discard() {
        Gui.click(Gui.mainFrame(), "Discard Changes");
        // Either a Warning dialog asks about unsaved changes, or the editor closes at once and New
        // Scenario is enabled again. Returning null keeps polling until one of the two happens.
        final Object next = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && "Warning".equals(((Dialog) w).getTitle())) {
                    return w;
                }
            }
            return enabled(Gui.mainFrame(), "New Scenario") ? Boolean.TRUE : null;
        });
        if (next instanceof Dialog) {
            Gui.answer("Warning", "Yes");
        }
    }

    /** Opens a stored scenario with the intro panel's button ("Edit Scenario", "Delete Scenario"...). */
    public static void open(String button, String scenario) {
        Gui.click(builder(), button);
        Gui.choose("Select Scenario", scenario);
        // Waiting for the details panel makes sure the scenario has opened before the caller goes
        // on.
        details();
    }

    /** @return the texts of the message panels showing under the root */
    public static List<String> messages(Container root) {
        return Gui.findAll(root, JTextArea.class, a -> a.getParent() instanceof MessagePanel).stream()
                .map(JTextArea::getText).collect(Collectors.toList());
    }

    /** @return whether the button with the text under the root is showing and enabled */
    public static boolean enabled(Container root, String button) {
        // A button that is missing or disabled gives false in the same way.
        return Gui.find(root, AbstractButton.class, b -> button.equals(b.getText()) && b.isEnabled()) != null;
    }

    /** @return whether the component is showing (on the event thread) */
    public static boolean showing(Component c) {
        return Gui.onEdt(c::isShowing);
    }
}
