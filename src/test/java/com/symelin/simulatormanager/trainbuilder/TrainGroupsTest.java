package com.symelin.simulatormanager.trainbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Train groups are created with trains, edited and deleted; a train in a group can't be deleted. */
class TrainGroupsTest {

    /**
     * Gives one "group: train" string per membership, sorted by the whole string, for example
     * "Weekday: Local"; the LEFT JOINs keep a group row even when it has no association.
     */
    private static final String GROUPS = "SELECT G.DESCRIPTION || ': ' || T.DESCRIPTION FROM TRAIN_GROUP G"
            + " LEFT JOIN TRAIN_GROUP_ASSOC A ON A.TRAIN_GROUP_ID = G.TRAIN_GROUP_ID"
            + " LEFT JOIN TRAIN T ON T.TRAIN_ID = A.TRAIN_ID ORDER BY 1";

    private static Container groups;

    @Test
    void aGroupOfTrainsIsCreatedEditedAndDeletedAndKeepsItsTrains() throws Exception {
        // The INSERT ... SELECT gives every row of TRAIN, not only the two just added, one element
        // at position 0 with car 1.
        Db.sql("INSERT INTO TRAIN (DESCRIPTION, TRAIN_TYPE_ID) VALUES ('Local', 1), ('Shuttle', 1)",
                "INSERT INTO TRAIN_ELEMENT (TRAIN_ID, POSITION, CAR_ID) SELECT TRAIN_ID, 0, 1 FROM TRAIN");
        Gui.logOn();
        Gui.page("Trains");
        TrainBuilderTest.panel = SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel;
        groups = Gui.tab("Train Groups");

        Gui.click(groups, "New Train Group");
        Gui.pick(groups, "Local", 1);
        Gui.click(groups, "Add >");
        // A train is already added here, so the disabled button shows that the name alone gates
        // saving.
        assertFalse(button("Save New").isEnabled(), "a group needs a name");
        Gui.type(nameField(), " weekday ");
        Gui.click(groups, "Save New");
        assertEquals("The Group was saved successfully.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(List.of("Weekday: Local"), Db.strings(GROUPS));

        Gui.tab("Train Builder");
        TrainBuilderTest.selectTrain("Local");
        Gui.click(TrainBuilderTest.panel, "Delete");
        // The refusal message lists each group holding the train after " - ", and the line ends
        // with a newline.
        assertTrue(Gui.message("Train is in Train Group").contains(" - Weekday\n"));
        Gui.answer("Train is in Train Group", "OK");
        assertEquals(List.of("Local", "Shuttle"), Db.strings("SELECT DESCRIPTION FROM TRAIN ORDER BY 1"));

        Gui.tab("Train Groups");
        Gui.click(groups, "Edit Train Group");
        Gui.choose("Select Train Group", "Weekday");
        // The edit form is loaded with the stored group name.
        assertEquals("Weekday", Gui.onEdt(() -> nameField().getText()));
        Gui.pick(groups, "Shuttle", 1);
        Gui.click(groups, "Add >");
        Gui.type(nameField(), "all week");
        Gui.click(groups, "Save");
        Gui.answer("Save", "OK");
        // "all week" becomes "All week": only the first letter is raised. The group now holds both
        // trains.
        assertEquals(List.of("All week: Local", "All week: Shuttle"), Db.strings(GROUPS));

        Gui.click(groups, "Delete Train Group");
        Gui.choose("Select Train Group", "All week");
        Gui.click(groups, "Delete");
        assertEquals("The Group was deleted successfully.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        // The group and all its association rows are removed, while both trains remain.
        assertTrue(Db.strings(GROUPS).isEmpty());
        assertEquals(List.of("0"), Db.strings("SELECT COUNT(*) FROM TRAIN_GROUP_ASSOC"));
        assertEquals(2, Db.strings("SELECT TRAIN_ID FROM TRAIN").size());
    }

    private static JTextField nameField() {
        // The name field is found by its width of 40 columns, not by a label.
        return Gui.find(groups, JTextField.class, f -> f.getColumns() == 40);
    }

    private static JButton button(String text) {
        return Gui.find(groups, JButton.class, b -> text.equals(b.getText()));
    }
}
