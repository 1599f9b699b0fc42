package com.symelin.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.symelin.common.registry.Registry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts the test track Testline (src/test/resources/tracks) into the test database with the track import
 * stand-in, run in this JVM. Call it before logging on: the program reads the feature types once.
 */
public final class TestTrack {

    private TestTrack() {
    }

    /** Imports Testline: 3 segments, its features and skins, and the feature types of its world. */
    public static void importTestline() throws IOException {
        // A fresh directory, so each entry name can be copied only once.
        final Path dir = Files.createTempDirectory("testline");
        try (InputStream in = TestTrack.class.getResourceAsStream("/tracks/Testline.zip");
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                // Copies only the current entry's bytes; an entry name that repeats makes
                // Files.copy throw.
                Files.copy(zip, dir.resolve(e.getName()));
            }
        }
        final Registry r = Registry.getInstance();
        // Gives user/password@tnsname; username and password default to empty, and tnsname has no
        // default.
        final String connect = r.getString("database", "username", "") + "/" + r.getString("database", "password", "")
                + "@" + r.getString("database", "tnsname");
        // The import must return exit code 0.
        assertEquals(0, ImportTrack.run(new String[] {"-d", "-s", "Testline-skins.xml", "Testline.xml",
                dir.toString(), connect, "0"}));
    }
}
