package com.symelin.simulatormanager.trainbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.database.DatabaseService;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Job 14: train groups are created with trains, edited and deleted; a train in a group can't be deleted. */
class TrainGroupsTest {

    private static final String GROUPS = "SELECT G.DESCRIPTION || ': ' || T.DESCRIPTION FROM TRAIN_GROUP G"
            + " LEFT JOIN TRAIN_GROUP_ASSOC A ON A.TRAIN_GROUP_ID = G.TRAIN_GROUP_ID"
            + " LEFT JOIN TRAIN T ON T.TRAIN_ID = A.TRAIN_ID ORDER BY 1";

    private static Container groups;

    @Test
    void aGroupOfTrainsIsCreatedEditedAndDeletedAndKeepsItsTrains() throws Exception {
        try (Statement st = DatabaseService.getDefaultService().getConnection().createStatement()) {
            st.executeUpdate("INSERT INTO TRAIN (DESCRIPTION, TRAIN_TYPE_ID) VALUES ('Local', 1), ('Shuttle', 1)");
            st.executeUpdate("INSERT INTO TRAIN_ELEMENT (TRAIN_ID, POSITION, CAR_ID) SELECT TRAIN_ID, 0, 1 FROM TRAIN");
        }
        Gui.logOn();
        Gui.page("Trains");
        TrainBuilderTest.panel = SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel;
        groups = tab("Train Groups");

        Gui.click(groups, "New Train Group");
        add("Local");
        assertFalse(button("Save New").isEnabled(), "a group needs a name");
        Gui.type(nameField(), " weekday ");
        Gui.click(groups, "Save New");
        assertEquals("The Group was saved successfully.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(List.of("Weekday: Local"), TrainBuilderTest.strings(GROUPS));

        tab("Train Builder");
        TrainBuilderTest.selectTrain("Local");
        Gui.click(TrainBuilderTest.panel, "Delete");
        assertTrue(Gui.message("Train is in Train Group").contains(" - Weekday\n"));
        Gui.answer("Train is in Train Group", "OK");
        assertEquals(List.of("Local", "Shuttle"), TrainBuilderTest.strings("SELECT DESCRIPTION FROM TRAIN ORDER BY 1"));

        tab("Train Groups");
        Gui.click(groups, "Edit Train Group");
        pickGroup("Weekday");
        assertEquals("Weekday", Gui.onEdt(() -> nameField().getText()));
        add("Shuttle");
        Gui.type(nameField(), "all week");
        Gui.click(groups, "Save");
        Gui.answer("Save", "OK");
        assertEquals(List.of("All week: Local", "All week: Shuttle"), TrainBuilderTest.strings(GROUPS));

        Gui.click(groups, "Delete Train Group");
        pickGroup("All week");
        Gui.click(groups, "Delete");
        assertEquals("The Group was deleted successfully.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertTrue(TrainBuilderTest.strings(GROUPS).isEmpty());
        assertEquals(List.of("0"), TrainBuilderTest.strings("SELECT COUNT(*) FROM TRAIN_GROUP_ASSOC"));
        assertEquals(2, TrainBuilderTest.strings("SELECT TRAIN_ID FROM TRAIN").size());
    }

    /** Shows the tab of the Trains page with the title. */
    private static Container tab(String title) {
        return Gui.onEdt(() -> {
            final JTabbedPane tabs = Gui.find(SimulatorManagerFrame.getInstance().trainBuilder, JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return (Container) tabs.getSelectedComponent();
        });
    }

    /** Selects the available train and presses Add. */
    @SuppressWarnings("unchecked")
    private static void add(String train) {
        final JList<Object> available = Gui.waitFor(() -> Gui.find(groups, JList.class,
                l -> TrainBuilderTest.indexOf(l, train) >= 0));
        Gui.onEdt(() -> {
            available.setSelectedIndex(TrainBuilderTest.indexOf(available, train));
            available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
            return null;
        });
        Gui.click(groups, "Add >");
    }

    /** Double-clicks the group in the Select Train Group dialog. */
    @SuppressWarnings("unchecked")
    private static void pickGroup(String name) {
        final Dialog dialog = Gui.dialog("Select Train Group");
        final JList<Object> list = Gui.waitFor(() -> Gui.find(dialog, JList.class, l -> TrainBuilderTest.indexOf(l, name) >= 0));
        Gui.onEdt(() -> {
            list.setSelectedIndex(TrainBuilderTest.indexOf(list, name));
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return null;
        });
        Gui.idle();
    }

    private static JTextField nameField() {
        return Gui.find(groups, JTextField.class, f -> f.getColumns() == 40);
    }

    private static JButton button(String text) {
        return Gui.find(groups, JButton.class, b -> text.equals(b.getText()));
    }
}
