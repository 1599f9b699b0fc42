/*
 * Drives the Trains page's Train Builder. The first test adds cars with a load from the titled
 * car-type lists and saves them under a name through the Save As dialog, then reopens the train.
 * It edits two loads to 50%, removes a car, saves again and deletes the train, checking the TRAIN
 * and TRAIN_ELEMENT rows each time. The second test checks that an empty train is refused by the
 * disabled button, by the controller and by the marshalling rules' validation. The panel is taken
 * from the frame's instance at setup, and all helpers search it. The train's car list is told
 * apart from the car-type lists because its selection mode allows more than one row.
 */
package com.symelin.simulatormanager.trainbuilder;

import static com.symelin.simulatormanager.Db.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.common.dataobjects.DBTrain;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.lang.TrainSaveException;
import com.symelin.simulatormanager.marshalling.UnlimitedMarshallingRules;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.trainbuilder.controller.TrainsController;
import com.symelin.simulatormanager.trainbuilder.gui.TrainEditPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Train Builder makes a train of cars with loads, saves, edits and deletes it. */
class TrainBuilderTest {

    /**
     * Taken from the frame's train builder once the Trains page is open, and shared by both tests.
     */
    static TrainEditPanel panel;

    @BeforeAll
    static void logOn() {
        Gui.logOn();
        Gui.page("Trains");
        panel = SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel;
    }

    @Test
    void aTrainOfLoadedCarsIsSavedEditedAndDeleted() {
        // Loads are given in people and stored in kg; by the saved rows, 40 becomes 3000 and 80
        // becomes 6000, 75 kg each, while 0 stays 0.
        addCar("Motor Cars", 40);
        addCar("Trailing Cars", 80);
        addCar("Motor Cars", 0);
        // "Add to Rear" appends, so the list shows the cars in the order they were added.
        assertEquals(List.of("EMU Motor Car", "EMU Trailer Car", "EMU Motor Car"), shownCars());

        Gui.click(panel, "Save As...");
        final Dialog save = Gui.dialog("Save Train As...");
        // A name of only spaces keeps the dialog open, so the train is not saved.
        name(save, "  ");
        assertTrue(save.isShowing(), "a train needs a name");
        name(save, "Morning Express");
        assertEquals(List.of("Morning Express"), strings("SELECT DESCRIPTION FROM TRAIN"));
        // Positions count from 0, and MCA and TCA are the type codes of the motor car and the
        // trailer car.
        assertEquals(List.of("0 MCA 3000", "1 TCA 6000", "2 MCA 0"), elements());
        // Saving clears the builder, so the train must be selected again before editing.
        assertTrue(shownCars().isEmpty());

        selectTrain("Morning Express");
        assertEquals("Morning Express", Gui.onEdt(() -> label("Morning Express").getText()));
        assertEquals(3, shownCars().size());
        // Rows 0 and 2 are both motor cars, so one load edit changes both.
        selectCars(0, 2);
        Gui.click(panel, "Edit Load...");
        final Dialog load = Gui.dialog("Edit Car Load");
        Gui.click(load, "50%");
        Gui.release(Gui.find(load, JButton.class, b -> "OK".equals(b.getText())));
        // After the load edit, row 1 is the trailer car; removing it leaves two motor cars, saved
        // at positions 0 and 1 with 6000 kg each.
        selectCars(1);
        Gui.click(panel, "Remove");
        Gui.click(panel, "Save");
        assertEquals(List.of("0 MCA 6000", "1 MCA 6000"), elements());
        // Saving clears the panel again, so no train is loaded and Delete is disabled.
        assertFalse(button("Delete").isEnabled(), "nothing to delete once the panel is cleared");

        selectTrain("Morning Express");
        Gui.click(panel, "Delete");
        assertTrue(strings("SELECT DESCRIPTION FROM TRAIN").isEmpty());
        // Deleting the train also removes its element rows.
        assertTrue(strings("SELECT POSITION FROM TRAIN_ELEMENT").isEmpty());
        assertTrue(shownCars().isEmpty());
    }

    @Test
    void anEmptyTrainIsRefused() {
        // The builder holds no cars here, so Save As is disabled.
        assertFalse(button("Save As...").isEnabled());
        // The controller is called directly, bypassing the disabled button, and must throw
        // TrainSaveException with this message; the call runs on the event thread.
        assertEquals("There are no elements in this train.", Gui.onEdt(() -> {
            try {
                TrainsController.getInstance().saveTrain();
                return "saved";
            }
            catch (TrainSaveException e) {
                return e.getMessage();
            }
        }));
        final ValidateFailMessages msgs = new ValidateFailMessages();
        // A new DBTrain has no cars, so validation returns false and records its reason in msgs,
        // whose most severe message is checked.
        assertFalse(new UnlimitedMarshallingRules().validateTrain(msgs, new DBTrain()));
        assertEquals("The train must have at least 1 car.", msgs.getMostSevereMessage().getMessage());
    }

    // ---- helpers ----

    /** Picks the first car type of the titled list, sets its load (people) and adds it to the rear. */
    static void addCar(String title, int people) {
        // The car-type list's panel is found by the exact title of its TitledBorder.
        final JPanel cars = Gui.find(panel, JPanel.class, p -> p.getBorder() instanceof TitledBorder
                && title.equals(((TitledBorder) p.getBorder()).getTitle()));
        Gui.onEdt(() -> {
            // The first car type and the load are set on the event thread before Add to Rear is
            // clicked.
            Gui.find(cars, JList.class, l -> true).setSelectedIndex(0);
            Gui.find(cars, JSpinner.class, s -> true).setValue(people);
            return null;
        });
        Gui.click(cars, "Add to Rear");
    }

    /** Chooses a train in the Select Train dialog by double-clicking it. */
    static void selectTrain(String name) {
        Gui.click(panel, "Select Train...");
        Gui.choose("Select Train", name);
    }

    /** Types a name into the Save dialog and presses Enter. */
    static void name(Container dialog, String name) {
        // The Save dialog's first text field is taken as the name field.
        final JTextField field = Gui.find(dialog, JTextField.class, f -> true);
        Gui.type(field, name);
        Gui.onEdt(() -> {
            // Enter is sent as a key-released event dispatched straight to the field rather than
            // through the focus system.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        Gui.idle();
    }

    private static void selectCars(int... rows) {
        Gui.onEdt(() -> {
            // Selecting several indices works only on a list whose selection mode allows more than
            // one row, which is how configList finds it.
            configList().setSelectedIndices(rows);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static JList<ICar> configList() {
        // The raw JList found is cast to a list of ICar, hence the suppressed unchecked warning.
        return Gui.find(panel, JList.class, l -> l.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION);
    }

    private static List<String> shownCars() {
        return Gui.onEdt(() -> {
            final List<String> cars = new ArrayList<>();
            final JList<ICar> list = configList();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // The description of each car is read in the list model's order, which is the
                // train's order.
                cars.add(list.getModel().getElementAt(i).getDescription());
            }
            return cars;
        });
    }

    private static JLabel label(String text) {
        return Gui.find(panel, JLabel.class, l -> text.equals(l.getText()));
    }

    private static JButton button(String text) {
        return Gui.find(panel, JButton.class, b -> text.equals(b.getText()));
    }

    /** @return position, car type and loading (kg) of each saved car */
    private static List<String> elements() {
        // Each car's type code is reached through CAR and CODE; the rows are ordered by position,
        // so the list follows the train from front to rear.
        return strings("SELECT E.POSITION || ' ' || C.CODE_NAME || ' ' || E.LOADING FROM TRAIN_ELEMENT E"
                + " JOIN CAR R ON R.CAR_ID = E.CAR_ID JOIN CODE C ON C.CODE_ID = R.CAR_TYPE_ID ORDER BY E.POSITION");
    }
}
