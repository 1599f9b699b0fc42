/*
 * Imports tracks through the Import Track file chooser. A valid Testline zip must create a network
 * with three segments and two skins, show up in the Delete Track list and be offered at once by
 * New Scenario. Zips built on the fly check that an invalid file, a name already in use and a
 * malformed track XML are each reported with an error, with no Bad network left behind. The setup
 * in logOn runs before logging on so the panel and the tool see the redirected directory and the
 * served database.
 */
package com.symelin.simulatormanager.trackimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.simulatormanager.Gui;
import com.symelin.simulatormanager.scenario.plugin.importexport.ToolDb;
import com.symelin.simulatormanager.scenariobuilder.ScenarioUi;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Track Management, import of a track zip through the stand-in ImportTrack tool. */
class TrackImportTest {

    /**
     * Created fresh for each run; it holds the zips written by the zip helper and the "unzipped"
     * directory used for unpacking.
     */
    private static Path dir;

    @BeforeAll
    static void logOn() throws Exception {
        dir = Files.createTempDirectory("t3-tracks");
        // The panel unzips into java.io.tmpdir and the tool reaches the database through database.tnsname.
        System.setProperty("java.io.tmpdir", Files.createDirectory(dir.resolve("unzipped")).toString());
        ToolDb.serve();
        Gui.logOn();
        Gui.page("Tracks");
    }

    @AfterEach
    void closeDialogs() {
        ToolDb.closeDialogs();
    }

    /** Clicks Import Track... and picks the file in the file chooser. */
    static void importTrack(Path zip) {
        // ToolDb.choose picks the zip in the file chooser that this click opens.
        Gui.click(Gui.mainFrame(), "Import Track...");
        ToolDb.choose(zip);
    }

    /** Writes a zip of the entries (name, content, name, content...). */
    private static Path zip(String name, String... entries) throws Exception {
        // Entries alternate name and content, so "Broken.xml", "<track_network/>" makes one entry;
        // an odd count fails on entries[i + 1].
        final Path zip = dir.resolve(name);
        // try-with-resources closes the zip stream, which finishes the archive, before the
        // underlying file stream, and before the path is returned.
        try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return zip;
    }

    @Test
    void testlineIsImportedAsADeletableTrackNetwork() throws Exception {
        // The relative resource path is resolved against the working directory before being handed
        // to the chooser.
        importTrack(Paths.get("src/test/resources/tracks/Testline.zip").toAbsolutePath());
        assertEquals("The track Testline imported successfully.", Gui.message("Information"));
        Gui.answer("Information", "OK");
        // ToolDb.count is used to read the new network's id.
        final int id = ToolDb.count("SELECT TRACK_NETWORK_ID FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Testline'");
        assertEquals(3, ToolDb.count("SELECT COUNT(*) FROM SEGMENT WHERE TRACK_NETWORK_ID = ?", id));
        assertEquals(2, ToolDb.count("SELECT COUNT(*) FROM TRACK_NETWORK_SKIN WHERE TRACK_NETWORK_ID = ?", id));

        Gui.click(Gui.mainFrame(), "Delete Track...");
        // find yields null while no table has a Testline row, so a non-null result means the new
        // track is listed.
        assertTrue(Gui.waitFor(() -> Gui.find(Gui.dialog("Delete Track"), JTable.class, t -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if ("Testline".equals(t.getValueAt(r, 0))) {
                    return true;
                }
            }
            return false;
        })) != null);
        Gui.answer("Delete Track", "Cancel");

        // New Scenario offers it at once, without a restart.
        ScenarioUi.newScenario("On Testline", "Testline", "Day");
        assertEquals(Arrays.asList("Testline", "Day"), ScenarioUi.trackAndSkin());
        // The scenario is discarded and the Tracks page reopened, so the next test starts on that
        // page.
        ScenarioUi.discard();
        Gui.page("Tracks");
    }

    @Test
    void invalidZipsExistingNamesAndFailedToolRunsAreReportedAndImportNothing() throws Exception {
        // A zip holding only a track XML is not a valid track file; the message names the file
        // without its extension.
        importTrack(zip("Broken.zip", "Broken.xml", "<track_network/>"));
        assertEquals("The selected file Broken is not a valid track file", Gui.message("Error"));
        Gui.answer("Error", "OK");

        // A complete set of entries, with the .pak, track, skins and world_types files, so the
        // only fault is the name clash with the row inserted next.
        final String[] dup = {"Dup.pak", "", "Dup.xml", "<track_network/>", "Dup-skins.xml", "<skins/>", "world_types.xml", "<world_types/>"};
        ToolDb.update("INSERT INTO TRACK_NETWORK (TRACK_NETWORK_NAME, DELETABLE) VALUES ('Dup', TRUE)");
        importTrack(zip("Dup.zip", dup));
        assertEquals("Cannot import track Dup. A track with this name already exists.", Gui.message("Error"));
        Gui.answer("Error", "OK");

        // The track XML is cut off inside a segment element, so the tool run fails; only the start
        // of the message is fixed.
        importTrack(zip("Bad.zip", "Bad.pak", "", "Bad.xml", "<track_network><segment", "Bad-skins.xml", "<skins/>",
                "world_types.xml", "<world_types/>"));
        final String failed = Gui.message("Error");
        assertTrue(failed.startsWith("Importing track \"Bad\" failed."), failed);
        Gui.answer("Error", "OK");
        // A failed run must leave no network row behind.
        assertEquals(0, ToolDb.count("SELECT COUNT(*) FROM TRACK_NETWORK WHERE TRACK_NETWORK_NAME = 'Bad'"));
    }
}
