package com.symelin.simulatormanager.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.database.DatabaseService;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.settings.plugin.prefs.document.FeatureFilterConfig;
import com.symelin.simulatormanager.settings.plugin.prefs.persistence.OracleUIPreferencesPersistence;
import com.symelin.tools.TestTrack;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 15: feature groups of the track's feature types are created, edited and deleted. */
class FeatureGroupsTest {

    private static final String GROUPS = "SELECT G.DESCRIPTION || ': ' || T.FEATURE_TYPE_NAME FROM FEATURE_GROUP G"
            + " LEFT JOIN FEATURE_GROUP_ASSOC A ON A.FEATURE_GROUP_ID = G.FEATURE_GROUP_ID"
            + " LEFT JOIN FEATURE_TYPE T ON T.FEATURE_TYPE_ID = A.FEATURE_TYPE_ID ORDER BY 1";

    private static Container groups;

    @BeforeAll
    static void logOn() throws Exception {
        TestTrack.importTestline();
        Gui.logOn();
        Gui.page("Settings");
        groups = tab("Feature Groups");
    }

    @Test
    void aGroupOfFeatureTypesIsCreatedEditedAndDeleted() {
        Gui.click(groups, "New Feature Group");
        move("Signal", "Add >");
        move("Platform", "Add >");
        Gui.type(nameField(), "Lineside");
        Gui.click(groups, "Save New");
        assertEquals("The Group was saved successfully.", Gui.message("Save"));
        Gui.answer("Save", "OK");
        assertEquals(List.of("Lineside: Platform", "Lineside: Signal"), strings(GROUPS));

        Gui.click(groups, "Edit Feature Group");
        pickFeatureGroup("Lineside");
        assertEquals("Lineside", Gui.onEdt(() -> nameField().getText()));
        move("Platform", "< Remove");
        move("Speed Board", "Add >");
        Gui.type(nameField(), "Signals and boards");
        Gui.click(groups, "Save");
        Gui.answer("Save", "OK");
        assertEquals(List.of("Signals and boards: Signal", "Signals and boards: Speed Board"), strings(GROUPS));

        Gui.click(groups, "Delete Feature Group");
        pickFeatureGroup("Signals and boards");
        Gui.click(groups, "Delete");
        assertEquals("The Group was deleted successfully.", Gui.message("Delete"));
        Gui.answer("Delete", "OK");
        assertTrue(strings(GROUPS).isEmpty());
        assertEquals(List.of("0"), strings("SELECT COUNT(*) FROM FEATURE_GROUP_ASSOC"));
    }

    @Test
    void aGroupNeedsNameAndTypesAndIsNotDeletedWhileThePreferencesUseIt() {
        Gui.click(groups, "New Feature Group");
        assertFalse(button("Save New").isEnabled(), "a group needs feature types");
        move("Fog Zone", "Add >");
        assertFalse(button("Save New").isEnabled(), "a group needs a name");
        Gui.type(nameField(), "Weather");
        Gui.click(groups, "Save New");
        Gui.answer("Save", "OK");
        new OracleUIPreferencesPersistence().savePreferences("GENERAL_USAGE", new FeatureFilterConfig("Weather", false));

        Gui.click(groups, "Delete Feature Group");
        pickFeatureGroup("Weather");
        Gui.click(groups, "Delete");
        assertEquals("This Feature Group cannot be deleted because it is used in the User Interface Preferences.",
                Gui.message("Cannot Delete"));
        Gui.answer("Cannot Delete", "OK");
        assertEquals(List.of("Weather: Fog Zone"), strings(GROUPS));
        assertEquals(List.of("Weather"), strings("SELECT G.DESCRIPTION FROM STV_CONTEXT_FEATURE_GROUP P"
                + " JOIN FEATURE_GROUP G ON G.FEATURE_GROUP_ID = P.FEGR_FEATUREGROUP_ID"));

        new OracleUIPreferencesPersistence().deletePreferences("GENERAL_USAGE");
        Gui.click(groups, "Delete");
        Gui.answer("Delete", "OK");
        assertTrue(strings(GROUPS).isEmpty());
    }

    // ---- helpers ----

    /** Shows the tab of the (showing) page with the title. */
    static Container tab(String title) {
        return Gui.onEdt(() -> {
            final JTabbedPane tabs = Gui.find(SimulatorManagerFrame.getInstance(), JTabbedPane.class, t -> true);
            tabs.setSelectedIndex(tabs.indexOfTab(title));
            return (Container) tabs.getSelectedComponent();
        });
    }

    /** Selects the feature type in the list that shows it and presses the button. */
    @SuppressWarnings("unchecked")
    private static void move(String type, String button) {
        final JList<Object> list = Gui.waitFor(() -> Gui.find(groups, JList.class, l -> indexOf(l, type) >= 0));
        Gui.onEdt(() -> {
            list.setSelectedIndex(indexOf(list, type));
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
            return null;
        });
        Gui.click(groups, button);
    }

    private static int indexOf(JList<?> list, String text) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (text.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the group in the Select Feature Group dialog and presses OK. */
    static void pickFeatureGroup(String name) {
        final Dialog dialog = Gui.dialog("Select Feature Group");
        final JTable table = Gui.waitFor(() -> Gui.find(dialog, JTable.class, t -> true));
        Gui.onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (name.equals(String.valueOf(table.getValueAt(row, 0)))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            return null;
        });
        Gui.click(dialog, "OK");
    }

    private static JTextField nameField() {
        return Gui.find(groups, JTextField.class, f -> f.getColumns() == 40);
    }

    private static JButton button(String text) {
        return Gui.find(groups, JButton.class, b -> text.equals(b.getText()));
    }

    static List<String> strings(String sql) {
        return Gui.onEdt(() -> {
            final List<String> rows = new ArrayList<>();
            try (PreparedStatement ps = DatabaseService.getDefaultService().getConnection().prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.add(rs.getString(1));
                }
            }
            return rows;
        });
    }
}
