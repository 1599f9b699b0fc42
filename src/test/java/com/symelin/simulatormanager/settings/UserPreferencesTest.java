/*
 * Checks the User Preferences tab. Choosing a feature group stores a GENERAL_USAGE preference with
 * the include flag TRUE. Pressing Hide and then choosing another group replaces that row with one
 * whose flag is FALSE. A newly built UIPreferencesPanel must load the stored group and the Hide
 * choice, and clearing the selection removes the row and shows "<All Features>" again. The private
 * find walks the component tree itself, so it can also search the new panel, which is never added
 * to a window.
 */
package com.symelin.simulatormanager.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.settings.plugin.prefs.gui.UIPreferencesPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The default feature filter of the general usage and whether it shows or hides are kept. */
class UserPreferencesTest {

    /**
     * Yields one row per stored preference as context name, group description and include flag,
     * the flag printed as TRUE or FALSE.
     */
    private static final String PREFS = "SELECT U.USCO_NAME || ' ' || G.DESCRIPTION || ' ' || P.SCFG_INCLUDE_FLAG"
            + " FROM STV_CONTEXT_FEATURE_GROUP P JOIN USAGE_CONTEXT U ON U.USCO_CONTEXT_ID = P.USCO_CONTEXT_ID"
            + " JOIN FEATURE_GROUP G ON G.FEATURE_GROUP_ID = P.FEGR_FEATUREGROUP_ID";

    @Test
    void theFeatureFilterAndItsShowOrHideAreThereAfterReloadUntilCleared() throws Exception {
        // The two groups are inserted before logging on, so they exist before the tab is opened.
        Db.sql("INSERT INTO FEATURE_GROUP (DESCRIPTION) VALUES ('Signals'), ('Platforms')");
        Gui.logOn();
        Gui.page("Settings");
        final Container prefs = Gui.tab("User Preferences");
        assertEquals("<All Features>", shown(prefs));
        assertFalse(radio(prefs, "Hide").isEnabled());
        // With no group chosen, the field shows "<All Features>" and both radio buttons are
        // disabled.
        assertFalse(radio(prefs, "Show").isEnabled(), "no feature group to show yet");

        // The button is labelled with the single ellipsis character and opens the group chooser.
        Gui.click(prefs, "\u2026");
        Gui.choose("Select Feature Group", "Signals");
        assertEquals(List.of("GENERAL_USAGE Signals TRUE"), Db.strings(PREFS));
        Gui.click(prefs, "Hide");
        Gui.click(prefs, "\u2026");
        Gui.choose("Select Feature Group", "Platforms");
        // Only one row is left after the second choice, so a new choice replaces the preference
        // rather than adding one, and it takes the Hide choice made before it.
        assertEquals(List.of("GENERAL_USAGE Platforms FALSE"), Db.strings(PREFS));

        // A separate panel is built on the event thread so its state comes from what was stored,
        // not from the open tab.
        final Container reloaded = Gui.onEdt(() -> {
            final UIPreferencesPanel panel = new UIPreferencesPanel();
            panel.setVisible(true);
            return panel;
        });
        assertEquals("Platforms", Gui.onEdt(() -> text(reloaded)));
        assertTrue(Gui.onEdt(() -> radio(reloaded, "Hide").isSelected()));

        // The clear button has no text and is found by its tooltip; it is clicked through
        // invokeLater so the confirmation it opens does not block this thread, which must answer
        // that dialog.
        final JButton clear = Gui.find(prefs, JButton.class, b -> "Clear the selection".equals(b.getToolTipText()));
        SwingUtilities.invokeLater(clear::doClick);
        Gui.answer("Clear selection", "OK");
        assertTrue(Db.strings(PREFS).isEmpty());
        assertEquals("<All Features>", shown(prefs));
    }

    private static String shown(Container prefs) {
        return Gui.onEdt(() -> text(prefs));
    }

    /** @return the text of the (read-only) field naming the chosen feature group */
    private static String text(Container root) {
        // Finds the non-editable text field; the first one found is taken as the field naming the
        // chosen group.
        return find(root, JTextField.class, f -> !f.isEditable()).getText();
    }

    private static JRadioButton radio(Container root, String text) {
        return find(root, JRadioButton.class, r -> text.equals(r.getText()));
    }

    /** @return the first component of the type under the root that matches, shown or not */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> matches) {
        // Depth-first in the order of getComponents: each child is tested before its descendants,
        // and null is returned when nothing matches.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && matches.test(type.cast(c))) {
                return type.cast(c);
            }
            final T found = c instanceof Container ? find((Container) c, type, matches) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
