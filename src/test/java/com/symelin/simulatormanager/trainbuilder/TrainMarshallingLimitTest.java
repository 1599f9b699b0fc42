/*
 * Registers TwoCarRules, a two-car limit, as the marshalling rules for the train type named
 * "Passenger", using system properties set before logging on. The test then builds a three-car
 * train and checks that Save As fails validation and writes nothing. It then removes the third car
 * and checks that the two-car train saves with two elements.
 */
package com.symelin.simulatormanager.trainbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.marshalling.LimitedCarMarshallingRules;
import com.symelin.simulatormanager.trainbuilder.gui.TrainEditPanel;

import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** The marshalling rules named for a train type in the settings (smc.marshalling.name.N/class.N) limit its cars. */
class TrainMarshallingLimitTest {

    /** At most two cars in a train. */
    public static class TwoCarRules extends LimitedCarMarshallingRules {
        /** Constructor, as the rules factory calls it. */
        public TwoCarRules() {
            super(2);
        }
    }

    @Test
    void aPassengerTrainOverTheLimitOfItsRulesIsNotSaved() {
        System.setProperty("smc.marshalling.name.1", "Passenger");
        System.setProperty("smc.marshalling.class.1", TwoCarRules.class.getName());
        Gui.logOn();
        Gui.page("Trains");
        final TrainEditPanel panel = SimulatorManagerFrame.getInstance().trainBuilder.trainsPanel;
        TrainBuilderTest.panel = panel;
        // Three cars are added, one over the limit of two.
        TrainBuilderTest.addCar("Motor Cars", 10);
        TrainBuilderTest.addCar("Trailing Cars", 10);
        TrainBuilderTest.addCar("Motor Cars", 10);

        Gui.click(panel, "Save As...");
        TrainBuilderTest.name(Gui.dialog("Save Train As..."), "Too Long");
        assertTrue(Gui.message("Save - validation").contains("The train cannot have more than 2 cars."));
        Gui.answer("Save - validation", "OK");
        assertEquals("An error occurred saving the train.", Gui.message("Train Builder"));
        Gui.answer("Train Builder", "OK");
        // The refused save leaves no train row.
        assertTrue(Db.strings("SELECT DESCRIPTION FROM TRAIN").isEmpty());

        Gui.onEdt(() -> {
            // The train's car list is the JList whose selection mode is not single selection;
            // index 2 is the third car added.
            Gui.find(panel, JList.class, l -> l.getSelectionMode() != javax.swing.ListSelectionModel.SINGLE_SELECTION)
                    .setSelectedIndex(2);
            return null;
        });
        Gui.click(panel, "Remove");
        Gui.click(panel, "Save As...");
        TrainBuilderTest.name(Gui.dialog("Save Train As..."), "Two Cars");
        assertEquals(List.of("Two Cars"), Db.strings("SELECT DESCRIPTION FROM TRAIN"));
        // Only the two remaining cars are stored as elements.
        assertEquals(List.of("2"), Db.strings("SELECT COUNT(*) FROM TRAIN_ELEMENT"));
    }
}
