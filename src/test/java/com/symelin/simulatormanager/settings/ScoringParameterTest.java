package com.symelin.simulatormanager.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 17: a scoring parameter's value is edited in its display units and saved in SI units. */
class ScoringParameterTest {

    @Test
    void aParameterValueIsSavedInSiUnits() {
        Gui.logOn();
        Gui.page("Settings");
        final Container tool = FeatureGroupsTest.tab("Scoring Parameters");

        Gui.click(tool, "Select Scoring Parameter");
        pick(Gui.dialog("Select Scoring Parameter"), "Speed - Overspeed - Tolerance");
        final List<JTextField> fields = Gui.findAll(tool, JTextField.class, f -> true);
        assertEquals(List.of("Tolerance", "9", "km/h"), Gui.onEdt(() -> List.of(fields.get(0).getText(),
                fields.get(1).getText().replaceAll("\\.0*$", ""), fields.get(2).getText())));

        Gui.type(fields.get(1), "18");
        release(Gui.find(tool, JButton.class, b -> "Save".equals(b.getText())));
        assertEquals("Complete.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(5.0, Double.parseDouble(FeatureGroupsTest.strings(
                "SELECT SI_VALUE FROM SCORING_PARAMETER WHERE NAME = 'Tolerance'").get(0)), 1e-9);
        assertEquals("", Gui.onEdt(() -> fields.get(0).getText()), "the panel is cleared after saving");
    }

    /** Double-clicks the item with the text in a selection dialog's list. */
    @SuppressWarnings("unchecked")
    static void pick(Dialog dialog, String text) {
        final JList<Object> list = Gui.waitFor(() -> Gui.find(dialog, JList.class, l -> true));
        Gui.onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (text.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                    list.setSelectedIndex(i);
                }
            }
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return null;
        });
        Gui.idle();
    }

    /** Releases the mouse on a button that acts on the release, without waiting for what it does. */
    static void release(Component c) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0,
                MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        Gui.idle();
    }
}
