/*
 * Tests the Multimedia Management tab. Setup points the store at a temporary folder and writes a
 * file to add as a clip. It seeds a clip 'Announcement' that a scenario script plays, logs on, and
 * keeps the panel and its table once the table has rows. One test adds 'Horn', filters to it,
 * previews it and removes it. The other checks that a clip a script plays cannot be removed, and
 * that an add whose store cannot be made leaves no row. Each test sets the filter or the store
 * property back before it ends.
 */
package com.symelin.simulatormanager.scenario.plugin.multimedia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.gui.components.table.TableFilteringControl;
import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenario.plugin.importexport.ToolDb;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Multimedia management on the Scenarios page: add, play (stand-in player) and delete a clip. */
class MultimediaManagementTest {

    /**
     * Not created here; the first add is expected to write the clip's file into it.
     */
    private static Path store;
    private static Path media;
    private static MultimediaManagementPanel panel;
    private static JTable table;

    @BeforeAll
    static void logOnWithAClipAScenarioPlays() throws Exception {
        final Path dir = Files.createTempDirectory("t3-multimedia");
        store = dir.resolve("store");
        // Its name, horn.wav, is what the table's file column shows and what the stored file name
        // ends with.
        media = Files.writeString(dir.resolve("horn.wav"), "RIFF");
        System.setProperty("multimedia.directory", store.toString());
        // The seeded row only names a file; no file for it is written.
        ToolDb.update("INSERT INTO MULTIMEDIA (MULTIMEDIA_NAME, FILE_NAME, FORMAT) VALUES ('Announcement', 'Multimedia_1_a.wav', 'AUDIO')");
        final int scenario = ToolDb.update("INSERT INTO SCENARIO (DESCRIPTION) VALUES ('Announcing')");
        // The script plays the clip by name. This is what makes its usage column TRUE and its
        // delete fail.
        ToolDb.update("INSERT INTO SCENARIO_SCRIPT (SCENARIO_ID, SCRIPT_NAME, SCRIPT_XML) VALUES (?, 'Start', "
                + "'<scriptlet><PlayMultimediaAction multimedia=\"Announcement\"/></scriptlet>')", scenario);
        Gui.logOn();
        Gui.page("Scenarios");
        Gui.tab("Multimedia Management");
        panel = Gui.waitFor(() -> Gui.find(Gui.mainFrame(), MultimediaManagementPanel.class, p -> true));
        // Waiting for rows ensures the seeded clip has loaded before any test runs.
        table = Gui.waitFor(() -> Gui.find(panel, JTable.class, t -> t.getRowCount() > 0));
    }

    @AfterEach
    void closeDialogs() {
        ToolDb.closeDialogs();
    }

    /** @return the view row of the clip, -1 if it is not listed */
    private static int row(String name) {
        // Scans view rows on the event thread and returns a view index, matching how
        // table.getValueAt indexes rows.
        return Gui.onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (name.equals(table.getValueAt(r, 0))) {
                    return r;
                }
            }
            return -1;
        });
    }

    private static void add(String name) {
        Gui.click(panel, "Add");
        final Dialog add = Gui.dialog("Add Multimedia");
        // The first two editable text fields, in the order found, are taken as the name and the
        // file path.
        final List<JTextField> fields = Gui.findAll(add, JTextField.class, f -> f.isEditable());
        Gui.type(fields.get(0), name);
        Gui.type(fields.get(1), media.toString());
        Gui.click(add, "OK");
    }

    @Test
    void addedClipIsListedPlayedAndDeleted() throws Exception {
        add("Horn");
        assertEquals("The multimedia has been added successfully.", Gui.message("Add Multimedia"));
        Gui.answer("Add Multimedia", "OK");
        // Filtered, the clip's row in the view is not its row in the model.
        final JTextField filter = Gui.find(Gui.find(panel, TableFilteringControl.class, c -> true), JTextField.class, f -> true);
        Gui.type(filter, "horn");
        // waitFor polls while the supplier yields null; it returns once Announcement is filtered
        // out.
        Gui.waitFor(() -> row("Announcement") < 0 ? true : null);
        Gui.selectRow(panel, "Horn");
        final int r = row("Horn");
        assertEquals("horn.wav", Gui.onEdt(() -> table.getValueAt(r, 1)));
        assertEquals("Audio", Gui.onEdt(() -> table.getValueAt(r, 2)));
        assertEquals(Boolean.FALSE, Gui.onEdt(() -> table.getValueAt(r, 3)));
        final int id = ToolDb.count("SELECT MULTIMEDIA_ID FROM MULTIMEDIA WHERE MULTIMEDIA_NAME = 'Horn'");
        // The stored name is "Multimedia_" + id + "_" + original name; for id 2 that gives
        // Multimedia_2_horn.wav.
        final Path stored = store.resolve("Multimedia_" + id + "_horn.wav");
        assertTrue(Files.isRegularFile(stored));

        Gui.click(panel, "Preview");
        // The message also serves as the failure text, so a mismatch shows what was displayed.
        assertTrue(Gui.message("Multimedia Preview").contains(stored.toAbsolutePath().toString()), Gui.message("Multimedia Preview"));
        Gui.answer("Multimedia Preview", "OK");

        Gui.click(panel, "Remove");
        Gui.answer("Delete Multimedia", "OK");
        assertEquals("The multimedia has been deleted successfully.", Gui.message("Delete Multimedia"));
        Gui.answer("Delete Multimedia", "OK");
        Gui.waitFor(() -> row("Horn") < 0 ? true : null);
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM MULTIMEDIA WHERE MULTIMEDIA_NAME = 'Horn'"));
        assertFalse(Files.exists(stored));
        // Clears the filter so the other test sees every row.
        Gui.type(filter, "");
    }

    @Test
    void aClipAScenarioPlaysIsKeptAndAFailedAddLeavesNoRow() throws Exception {
        Gui.selectRow(panel, "Announcement");
        assertEquals(Boolean.TRUE, Gui.onEdt(() -> table.getValueAt(row("Announcement"), 3)));
        Gui.click(panel, "Remove");
        Gui.answer("Delete Multimedia", "OK");
        assertEquals("Could not delete this multimedia, there is dependent data that must be removed first.",
                Gui.message("Delete Multimedia"));
        Gui.answer("Delete Multimedia", "OK");
        assertEquals(1, ToolDb.count("SELECT COUNT(*) FROM MULTIMEDIA WHERE MULTIMEDIA_NAME = 'Announcement'"));

        // The store cannot be made (a file stands in its way): the clip's row is rolled back.
        final Path blocked = Files.writeString(store.resolveSibling("blocked"), "");
        System.setProperty("multimedia.directory", blocked.resolve("store").toString());
        try {
            add("Siren");
            assertEquals("Could not add this multimedia due to an error while saving.", Gui.message("Add Multimedia"));
            Gui.answer("Add Multimedia", "OK");
        } finally {
            System.setProperty("multimedia.directory", store.toString());
        }
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM MULTIMEDIA WHERE MULTIMEDIA_NAME = 'Siren'"));
        assertEquals(-1, row("Siren"));
    }
}
