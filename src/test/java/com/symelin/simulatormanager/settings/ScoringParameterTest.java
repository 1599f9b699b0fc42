/*
 * Opens the Scoring Parameters tab and selects the overspeed tolerance parameter. Its three text
 * fields are addressed by position as name, value and unit, and their values are checked. A
 * non-numeric value must then be refused with the number parse message, and a valid one saved,
 * with the value stored in SI units checked in the database.
 */
package com.symelin.simulatormanager.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** A scoring parameter's value is edited in its display units and saved in SI units. */
class ScoringParameterTest {

    @Test
    void aParameterValueIsSavedInSiUnits() {
        Gui.logOn();
        Gui.page("Settings");
        final Container tool = Gui.tab("Scoring Parameters");

        Gui.click(tool, "Select Scoring Parameter");
        Gui.choose("Select Scoring Parameter", "Speed - Overspeed - Tolerance");
        final List<JTextField> fields = Gui.findAll(tool, JTextField.class, f -> true);
        // The regular expression strips a trailing dot and any zeros, so a stored value shown as
        // "9.0" or "9" both compare as "9", while "9.5" is left unchanged.
        assertEquals(List.of("Tolerance", "9", "km/h"), Gui.onEdt(() -> List.of(fields.get(0).getText(),
                fields.get(1).getText().replaceAll("\\.0*$", ""), fields.get(2).getText())));

        Gui.type(fields.get(1), "fast");
        Gui.release(Gui.find(tool, JButton.class, b -> "Save".equals(b.getText())));
        // The error text is the message of the number parse failure for the typed word.
        assertEquals("For input string: \"fast\"", Gui.message("Save Error"));
        Gui.answer("Save Error", "OK");

        Gui.type(fields.get(1), "18");
        Gui.release(Gui.find(tool, JButton.class, b -> "Save".equals(b.getText())));
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        // The value is typed in km/h and stored in m/s: 18 / 3.6 = 5.0, compared with a tolerance
        // of 1e-9 because the column comes back as text and is parsed as a double.
        assertEquals(5.0, Double.parseDouble(Db.strings(
                "SELECT SI_VALUE FROM SCORING_PARAMETER WHERE NAME = 'Tolerance'").get(0)), 1e-9);
        // The same field references are read again after saving, so the panel must clear its
        // existing fields rather than replace them.
        assertEquals("", Gui.onEdt(() -> fields.get(0).getText()), "the panel is cleared after saving");
    }
}

