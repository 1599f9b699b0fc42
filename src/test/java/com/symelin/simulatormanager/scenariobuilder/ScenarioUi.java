package com.symelin.simulatormanager.scenariobuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.symelin.common.registry.Registry;
import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.scenariobuilder.details.ScenarioDetailsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

/** Drives the Scenarios page for the scenario tests; reads the database on a connection of its own. */
public final class ScenarioUi {

    private ScenarioUi() {
    }

    /** @return the rows of the query, each as an array of its columns */
    public static List<Object[]> rows(String sql, Object... args) {
        final Registry r = Registry.getInstance();
        try (Connection c = DriverManager.getConnection(r.getString("database", "url"),
                r.getString("database", "username", "sa"), r.getString("database", "password", ""));
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            final List<Object[]> rows = new ArrayList<>();
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    while (rs.next()) {
                        final Object[] row = new Object[rs.getMetaData().getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = rs.getObject(i + 1);
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** @return the single value the query gives */
    public static Object value(String sql, Object... args) {
        final List<Object[]> rows = rows(sql, args);
        assertEquals(1, rows.size(), sql);
        return rows.get(0)[0];
    }

    /** Makes a train "name": Passenger motor + trailer car (46 m), drivable (its type has a cab location). */
    public static void seedTrain(String name) {
        rows("INSERT INTO TRAIN (DESCRIPTION, TRAIN_TYPE_ID) VALUES (?, 1)", name);
        final Object id = value("SELECT TRAIN_ID FROM TRAIN WHERE DESCRIPTION = ?", name);
        rows("INSERT INTO TRAIN_ELEMENT (TRAIN_ID, POSITION, CAR_ID) VALUES (?, 1, 1), (?, 2, 2)", id, id);
        if (rows("SELECT 1 FROM LOCATION").isEmpty()) {
            rows("INSERT INTO LOCATION_TYPE (LOCATION_TYPE_NAME) VALUES ('Cab')");
            rows("INSERT INTO HUB_MODE (HUB_MODE_NAME) VALUES ('Driving')");
            rows("INSERT INTO LOCATION (LOCATION_NAME, LOCATION_TYPE_ID, HUB_MODE_ID, TRAIN_TYPE_ID, X_OFFSET) "
                    + "VALUES ('Driver', 1, 1, 1, 1.5)");
        }
    }

    /** Selects the list entry whose text contains "text" and clicks it once, as the user does. */
    public static void pick(JList<?> list, String text) {
        assertNotNull(list);
        final int index = Gui.waitFor(() -> Gui.onEdt(() -> {
            final ListModel<?> m = list.getModel();
            for (int i = 0; i < m.getSize(); i++) {
                if (String.valueOf(m.getElementAt(i)).contains(text)) {
                    return i;
                }
            }
            return null;
        }));
        Gui.onEdt(() -> {
            list.setSelectedIndex(index);
            for (int id : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        1, 1, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    /** @return the texts the list shows (through its renderer) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> texts(JList list) {
        return Gui.onEdt(() -> {
            final List<String> texts = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                texts.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                        list.getModel().getElementAt(i), i, false, false)).getText());
            }
            return texts;
        });
    }

    /** Selects the table row with a cell showing "text". */
    public static void pick(JTable table, String text) {
        assertNotNull(table);
        final int row = Gui.waitFor(() -> Gui.onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    if (text.equals(String.valueOf(table.getValueAt(r, c)))) {
                        return r;
                    }
                }
            }
            return null;
        }));
        Gui.onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    /** Picks the row "text" in the table of the dialog "title" and presses OK. */
    public static void choose(String title, String text) {
        final Dialog d = Gui.dialog(title);
        pick(Gui.find(d, JTable.class, t -> true), text);
        Gui.click(d, "OK");
    }

    /** Types into a field and leaves it, for fields that take their text when they lose the focus. */
    public static void enter(JTextField field, String text) {
        Gui.type(field, text);
        Gui.onEdt(() -> {
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
            return null;
        });
    }

    /** Shows the tab with the title in the first tabbed pane under the root that has it. */
    public static void tab(Container root, String title) {
        final JTabbedPane pane = Gui.waitFor(() -> Gui.find(root, JTabbedPane.class, p -> p.indexOfTab(title) >= 0));
        Gui.onEdt(() -> {
            pane.setSelectedIndex(pane.indexOfTab(title));
            return null;
        });
    }

    /** Answers the message box "title" with OK and returns its message. */
    public static String acknowledge(String title) {
        final String message = Gui.message(title);
        Gui.answer(title, "OK");
        return message;
    }

    /** Opens the Scenarios page on its Scenario Builder tab. */
    public static SimulatorManagerFrame builder() {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        Gui.page("Scenarios");
        tab(frame, "Scenario Builder");
        return frame;
    }

    /** @return the details panel of the scenario being edited, on its tab */
    public static ScenarioDetailsPanel details() {
        tab(Gui.mainFrame(), "Details");
        return Gui.waitFor(() -> Gui.find(Gui.mainFrame(), ScenarioDetailsPanel.class, p -> true));
    }

    /** @return the scenario name field of the details panel */
    public static JTextField nameField() {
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
        pick(Gui.find(tracks, JList.class, l -> true), track);
        Gui.click(tracks, "OK");
        Gui.click(details(), "Select Skin...");
        final Dialog skins = Gui.dialog("Select Skin");
        pick(Gui.find(skins, JList.class, l -> true), skin);
        Gui.click(skins, "OK");
        Gui.idle();
    }

    /** On the Trains tab, opens the Train dialog of "Add Simulated" or "Add Automatic". */
    public static Dialog trainDialog(boolean simulated) {
        final SimulatorManagerFrame frame = Gui.mainFrame();
        tab(frame, "Trains");
        Gui.click(frame, simulated ? "Add Simulated" : "Add Automatic");
        return Gui.dialog("Train");
    }

    /** Fills in the name and trip number of the Train dialog and, unless null, selects the consist. */
    public static void describeTrain(Dialog d, String name, String trip, String consist) {
        final List<JTextField> fields = Gui.findAll(d, JTextField.class, f -> f.isEditable());
        enter(fields.get(0), name);
        enter(fields.get(1), trip);
        if (consist != null) {
            Gui.click(d, "Select Type...");
            choose("Select Train Consist", consist);
        }
    }

    /** Picks the train's front position on the track map: the offset (metres) on the segment, alpha to beta. */
    public static void placeTrain(Dialog d, String segment, double offset) {
        Gui.click(d, "Select Position...");
        final Dialog map = Gui.dialog("Track Map - pick a position");
        pick(Gui.find(map, JList.class, l -> true), segment);
        final JSpinner offsetSpinner = Gui.find(map, JSpinner.class, s -> true);
        Gui.onEdt(() -> {
            offsetSpinner.setValue(offset);
            return null;
        });
        Gui.click(map, "Pick Position");
        Gui.click(map, "OK");
        Gui.idle();
    }

    /** Presses OK in the dialog and waits until it has closed. */
    public static void confirm(Dialog d) {
        Gui.click(d, "OK");
        Gui.waitFor(() -> showing(d) ? null : Boolean.TRUE);
    }

    /** Adds a train of the consist on the Trains tab, its front at the offset of the segment, alpha to beta. */
    public static void addTrain(boolean simulated, String name, String trip, String consist, String segment,
            double offset) {
        final Dialog d = trainDialog(simulated);
        describeTrain(d, name, trip, consist);
        placeTrain(d, segment, offset);
        confirm(d);
    }

    /** @return the texts of the rows of the first table under the root, as shown */
    public static List<List<String>> table(Container root) {
        final JTable table = Gui.waitFor(() -> Gui.find(root, JTable.class, t -> true));
        return Gui.onEdt(() -> {
            final List<List<String>> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                final List<String> row = new ArrayList<>();
                for (int c = 0; c < table.getColumnCount(); c++) {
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
        choose("Select Scenario", scenario);
        details();
    }

    /** @return the texts of the message panels showing under the root */
    public static List<String> messages(Container root) {
        return Gui.findAll(root, JTextArea.class, a -> a.getParent() instanceof MessagePanel).stream()
                .map(JTextArea::getText).collect(Collectors.toList());
    }

    /** @return whether the button with the text under the root is showing and enabled */
    public static boolean enabled(Container root, String button) {
        return Gui.find(root, AbstractButton.class, b -> button.equals(b.getText()) && b.isEnabled()) != null;
    }

    /** @return whether the component is showing (on the event thread) */
    public static boolean showing(Component c) {
        return Gui.onEdt(c::isShowing);
    }
}
