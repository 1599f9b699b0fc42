/*
 * Drives the Settings page's Feature Groups tab through the Gui helpers and checks the resulting
 * rows in the database with SQL. The tab container is found once in logOn, after the test track is
 * imported and the user is logged on, and both tests and all helpers search it. The first test
 * takes a group through creation, editing and deletion. The second checks that Save New stays
 * disabled until the group has a feature type and a name. It also checks that a group referenced
 * by the user interface preferences is refused deletion until that preference is deleted. Each
 * test asserts at its end that no group is left.
 */
package com.symelin.simulatormanager.settings;

import static com.symelin.simulatormanager.Db.strings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.settings.plugin.prefs.document.FeatureFilterConfig;
import com.symelin.simulatormanager.settings.plugin.prefs.persistence.OracleUIPreferencesPersistence;
import com.symelin.tools.TestTrack;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Feature groups of the track's feature types are created, edited and deleted. */
class FeatureGroupsTest {

    /**
     * Yields one row per group and member type as "description: type name", sorted by that whole
     * text through ORDER BY 1, so "Lineside: Platform" comes before "Lineside: Signal" even though
     * Platform is added second; the left joins keep a group without associations in the result.
     */
    private static final String GROUPS = "SELECT G.DESCRIPTION || ': ' || T.FEATURE_TYPE_NAME FROM FEATURE_GROUP G"
            + " LEFT JOIN FEATURE_GROUP_ASSOC A ON A.FEATURE_GROUP_ID = G.FEATURE_GROUP_ID"
            + " LEFT JOIN FEATURE_TYPE T ON T.FEATURE_TYPE_ID = A.FEATURE_TYPE_ID ORDER BY 1";

    /**
     * Set once in logOn and shared by both tests and by every helper, so each lookup searches only
     * the Feature Groups tab.
     */
    private static Container groups;

    @BeforeAll
    static void logOn() throws Exception {
        // Runs before logging on, so the tab is built with the imported track's data in place; the
        // tests pick feature types such as Signal and Fog Zone by their shown names.
        TestTrack.importTestline();
        Gui.logOn();
        Gui.page("Settings");
        groups = Gui.tab("Feature Groups");
    }

    @Test
    void aGroupOfFeatureTypesIsCreatedEditedAndDeleted() {
        Gui.click(groups, "New Feature Group");
        // Two moves give the new group two members; the button text decides the direction, "Add >"
        // into the group and "< Remove" out of it.
        move("Signal", "Add >");
        move("Platform", "Add >");
        Gui.type(nameField(), "Lineside");
        Gui.click(groups, "Save New");
        // The confirmation must be answered before the next step, since the check of the saved
        // rows follows only after the dialog is closed.
        assertEquals("The Group was saved successfully.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(List.of("Lineside: Platform", "Lineside: Signal"), strings(GROUPS));

        Gui.click(groups, "Edit Feature Group");
        // Editing starts by picking the group in a chooser dialog; the name field must then be
        // filled with the stored description.
        Gui.choose("Select Feature Group", "Lineside");
        assertEquals("Lineside", Gui.onEdt(() -> nameField().getText()));
        // Removing Platform and adding Speed Board before renaming means the saved rows change
        // both their members and their description.
        move("Platform", "< Remove");
        move("Speed Board", "Add >");
        Gui.type(nameField(), "Signals and boards");
        // An existing group is saved with "Save", while a new one uses "Save New".
        Gui.click(groups, "Save");
        Gui.answer("Save", "OK");
        assertEquals(List.of("Signals and boards: Signal", "Signals and boards: Speed Board"), strings(GROUPS));

        Gui.click(groups, "Delete Feature Group");
        Gui.choose("Select Feature Group", "Signals and boards");
        Gui.click(groups, "Delete");
        assertEquals("The Group was deleted successfully.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertTrue(strings(GROUPS).isEmpty());
        // The count covers the whole association table, so a deleted group must leave none of its
        // member rows behind; this assumes no other group exists at this point.
        assertEquals(List.of("0"), strings("SELECT COUNT(*) FROM FEATURE_GROUP_ASSOC"));
    }

    @Test
    void aGroupNeedsNameAndTypesAndIsNotDeletedWhileThePreferencesUseIt() {
        Gui.click(groups, "New Feature Group");
        // Checked twice: with no types and no name, then with a type but still no name; both must
        // leave Save New disabled.
        assertFalse(button("Save New").isEnabled(), "a group needs feature types");
        move("Fog Zone", "Add >");
        assertFalse(button("Save New").isEnabled(), "a group needs a name");
        Gui.type(nameField(), "Weather");
        Gui.click(groups, "Save New");
        Gui.answer("Save", "OK");
        // Writes a GENERAL_USAGE preference that filters on the Weather group directly through the
        // persistence class, bypassing the preferences tab, so the group becomes referenced.
        new OracleUIPreferencesPersistence().savePreferences("GENERAL_USAGE", new FeatureFilterConfig("Weather", false));

        Gui.click(groups, "Delete Feature Group");
        Gui.choose("Select Feature Group", "Weather");
        Gui.click(groups, "Delete");
        // Deletion is refused with this message while the preference row points at the group.
        assertEquals("This Feature Group cannot be deleted because it is used in the User Interface Preferences.",
                Gui.message("Cannot Delete"));
        Gui.answer("Cannot Delete", "OK");
        assertEquals(List.of("Weather: Fog Zone"), strings(GROUPS));
        // The preference row refers to the group through FEGR_FEATUREGROUP_ID; joining it back to
        // FEATURE_GROUP shows that the refused delete left the link in place.
        assertEquals(List.of("Weather"), strings("SELECT G.DESCRIPTION FROM STV_CONTEXT_FEATURE_GROUP P"
                + " JOIN FEATURE_GROUP G ON G.FEATURE_GROUP_ID = P.FEGR_FEATUREGROUP_ID"));

        new OracleUIPreferencesPersistence().deletePreferences("GENERAL_USAGE");
        // Delete is pressed again without a new choice, so the test relies on Weather still being
        // selected after the refusal.
        Gui.click(groups, "Delete");
        Gui.answer("Delete", "OK");
        assertTrue(strings(GROUPS).isEmpty());
    }

    // ---- helpers ----

    /** Selects the feature type in the list that shows it and presses the button. */
    private static void move(String type, String button) {
        Gui.pick(groups, type, 1);
        Gui.click(groups, button);
    }

    private static JTextField nameField() {
        // The name field is told apart from the tab's other text fields only by its width of 40
        // columns, so changing that width in the panel breaks this lookup.
        return Gui.find(groups, JTextField.class, f -> f.getColumns() == 40);
    }

    private static JButton button(String text) {
        // Matches on the exact button text, so "Save New" and "Save" are never confused.
        return Gui.find(groups, JButton.class, b -> text.equals(b.getText()));
    }
}
