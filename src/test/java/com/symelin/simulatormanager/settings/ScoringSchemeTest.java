/*
 * Drives the Scoring Schemes tab, whose container is found once in logOn and searched by every
 * helper. The first test starts a new scheme from its defaults, types a name, a description, one
 * category weight and one rule weight, and saves it as new. It then saves it again after a change
 * and deletes it. The second test checks that a taken or blank name and a non-numeric weight are
 * refused and that the database stays unchanged. Fields are reached through their titled panel and
 * an index, by the field, text and type helpers. Throughout, the Default scheme must remain as
 * "Default 1.0 1.0".
 */
package com.symelin.simulatormanager.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;

import java.awt.Container;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A scoring scheme is made from the Default one with its own weights, saved and deleted. */
class ScoringSchemeTest {

    /**
     * Rows are ordered by scheme id, so Default comes before any scheme created later; the
     * expected lists hold one row per scheme, which holds only while each scheme has one category
     * weight and one rule weight, since more would multiply rows through the two joins.
     */
    private static final String SCHEMES = "SELECT S.NAME || ' ' || C.WEIGHT || ' ' || R.WEIGHT FROM SCORING_WEIGHT_SCHEME S"
            + " LEFT JOIN SCORING_CATEGORY_WEIGHT C ON C.SCHEME_ID = S.SCHEME_ID"
            + " LEFT JOIN SCORING_RULE_WEIGHT R ON R.SCHEME_ID = S.SCHEME_ID ORDER BY S.SCHEME_ID";

    private static Container tool;

    @BeforeAll
    static void logOn() {
        Gui.logOn();
        Gui.page("Settings");
        tool = Gui.tab("Scoring Schemes");
    }

    @Test
    void aSchemeWithItsWeightsIsSavedAsNewSavedAgainAndDeleted() {
        Gui.click(tool, "New Scoring Scheme");
        // A new scheme starts with the name "New Name" and a category weight of 1.0 at index 2 of
        // its panel.
        assertEquals("New Name", text("Scoring Weight Scheme Data", 0));
        assertEquals("1.0", text("Edit a Scoring Category", 2));
        type("Scoring Weight Scheme Data", 0, "Strict");
        type("Scoring Weight Scheme Data", 1, "Overspeed weighs more");
        type("Edit a Scoring Category", 2, "2.5");
        type("Edit a Scoring Rule", 3, "4");
        Gui.click(tool, "Save As");
        assertEquals("Complete.", Gui.message("Save As"));
        Gui.answer("Save As", "OK");
        // Both weights are stored as decimals, so the typed "4" reads back as 4.0.
        assertEquals(List.of("Default 1.0 1.0", "Strict 2.5 4.0"), Db.strings(SCHEMES));

        // After Save As, the editor keeps the new scheme, so the later Save updates it instead of
        // creating another; the rule weight goes from 4.0 to 3.0.
        assertEquals("Strict", text("Scoring Weight Scheme Data", 0), "the new scheme stays open");
        type("Edit a Scoring Rule", 3, "3");
        Gui.click(tool, "Save");
        Gui.answer("Save", "OK");
        assertEquals(List.of("Default 1.0 1.0", "Strict 2.5 3.0"), Db.strings(SCHEMES));

        Gui.click(tool, "Delete Scoring Scheme");
        Gui.click(tool, "Select Scoring Scheme");
        // The chooser lists each scheme as "name : description".
        Gui.choose("Select Scoring Scheme", "Strict : Overspeed weighs more");
        Gui.click(tool, "Delete");
        assertEquals("Complete.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertEquals(List.of("Default 1.0 1.0"), Db.strings(SCHEMES));
        // Only Default's rule weight is left, so deleting a scheme also removes its weight rows.
        assertEquals(List.of("1"), Db.strings("SELECT COUNT(*) FROM SCORING_RULE_WEIGHT"));
    }

    @Test
    void aTakenOrEmptyNameAndAWeightThatIsNoNumberAreRefused() {
        Gui.click(tool, "Open Scoring Scheme");
        Gui.click(tool, "New Scoring Scheme");
        // "Default" is an existing name and a single space counts as blank; both are refused with
        // the same generic message.
        for (String name : new String[] {"Default", " "}) {
            type("Scoring Weight Scheme Data", 0, name);
            Gui.click(tool, "Save As");
            assertEquals("Error occured while Saving a new Scheme.", Gui.message("Save As Error"));
            Gui.answer("Save As Error", "OK");
        }
        type("Scoring Weight Scheme Data", 0, "Lenient");
        // A weight that is not a number raises a separate format error dialog, and nothing is
        // saved.
        type("Edit a Scoring Category", 2, "heavy");
        Gui.click(tool, "Save As");
        Gui.answer("Category Weight Format Error", "OK");
        assertEquals(List.of("Default 1.0 1.0"), Db.strings(SCHEMES));
        // Only Default's category weight remains, so the refused Save As wrote no partial rows.
        assertEquals(List.of("1"), Db.strings("SELECT COUNT(*) FROM SCORING_CATEGORY_WEIGHT"));
        // Clear leaves the editor without the refused Lenient scheme.
        Gui.click(tool, "Clear");
    }

    /** @return the field at the index in the titled panel */
    private static JTextField field(String title, int index) {
        // The panel is chosen by the exact title of its TitledBorder; a panel without such a
        // border never matches.
        final JPanel panel = Gui.find(tool, JPanel.class, p -> p.getBorder() instanceof TitledBorder
                && title.equals(((TitledBorder) p.getBorder()).getTitle()));
        // The index counts every text field under the panel in the order Gui.findAll returns them,
        // which is why the category weight is at index 2 and the rule weight at index 3.
        return Gui.findAll(panel, JTextField.class, f -> true).get(index);
    }

    private static String text(String title, int index) {
        // The text is read on the event thread, like every other Swing read in these tests.
        return Gui.onEdt(() -> field(title, index).getText());
    }

    private static void type(String title, int index, String text) {
        Gui.type(field(title, index), text);
    }
}
