package com.symelin.simulatormanager.scenario.plugin.importexport;

import com.symelin.simulatormanager.Db;
import com.symelin.simulatormanager.Gui;

import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;

import org.h2.tools.Server;

/**
 * For the tests of the separate tools (ImportTrack, scenario export and import): serves the test's in-memory
 * database over TCP on loopback, so that the tools' processes reach it, and runs plain SQL on it; picks files
 * in file choosers.
 */
public final class ToolDb {

    /**
     * One server per JVM, shared by all tests that call serve.
     */
    private static Server server;

    private ToolDb() {
    }

    /**
     * Starts the TCP server and points database.tnsname (the connect string ImportTrack is given) at it.
     * Call before the program reads the setting.
     * @return the JDBC URL of the database over TCP
     */
    public static synchronized String serve() throws SQLException {
        // Later calls reuse the running server and only set the property again.
        if (server == null) {
            Db.connect().close();
            // Port 0 lets the server take a free port; the URL reads the port in use back from
            // getPort.
            server = Server.createTcpServer("-tcpPort", "0").start();
        }
        final String url = "jdbc:h2:tcp://localhost:" + server.getPort() + "/mem:smc";
        System.setProperty("database.tnsname", url);
        return url;
    }

    /**
     * The scenario tools take their database from the settings only: points the program's settings of the
     * scenario export and import scripts at wrappers of stubs/tools/*.sh that give the tools a settings file
     * naming the database over TCP (SIMULATORMANAGER_SETTINGS, see stubs/tools/java-tool.sh).
     * @param dir a folder for the wrappers and the settings file
     */
    public static void wrapScenarioTools(Path dir) throws SQLException, IOException {
        final Properties settings = new Properties();
        try (InputStream in = ToolDb.class.getResourceAsStream("/simulatormanager.properties")) {
            settings.load(in);
        }
        // The tools get the database over TCP instead of the in-process URL from the bundled
        // settings.
        settings.setProperty("database.url", serve());
        final Path file = dir.resolve("tools.properties");
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            settings.store(out, "settings of the tools run by the tests");
        }
        // The code source is the folder of the test classes; its sibling "classes" holds the main
        // classes, e.g. target/test-classes gives target/classes.
        final String classes = Paths.get(ToolDb.class.getProtectionDomain().getCodeSource().getLocation().getPath())
                .resolveSibling("classes").toString();
        final String[][] tools = {{"scenarioExport", "exportAllBatchFile", "ExportAllScenarios.sh"},
            {"scenarioExport", "exportBatchFile", "ExportScenario.sh"},
            {"scenarioImport", "importAllBatchFile", "ImportAllScenarios.sh"},
            {"scenarioImport", "importBatchFile", "ImportScenarios.sh"}};
        for (String[] tool : tools) {
            final Path script = dir.resolve(tool[2]);
            // SIMULATORMANAGER_CLASSES keeps a value already in the environment. exec replaces the
            // wrapper, so arguments and the exit status pass through unchanged.
            Files.writeString(script, "#!/bin/bash\nexport SIMULATORMANAGER_SETTINGS='" + file + "'\n"
                    + "export SIMULATORMANAGER_CLASSES=\"${SIMULATORMANAGER_CLASSES:-" + classes + "}\"\n"
                    + "exec '" + Paths.get("stubs/tools", tool[2]).toAbsolutePath() + "' \"$@\"\n");
            Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwxr-xr-x"));
            // For example, simulatormanager.scenarioExport.exportAllBatchFile is set to the path
            // of ExportAllScenarios.sh.
            System.setProperty("simulatormanager." + tool[0] + "." + tool[1], script.toString());
        }
    }

    /** Runs an insert, update or delete. @return the generated key, or the count of rows changed if none */
    public static int update(String sql, Object... params) throws SQLException {
        try (Connection c = Db.connect(); PreparedStatement ps = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            final int count = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                // An insert without a generated key, or a delete, returns the number of rows
                // changed.
                return keys.next() ? keys.getInt(1) : count;
            }
        }
    }

    /** @return the number the query yields */
    public static int count(String sql, Object... params) throws SQLException {
        final List<Object[]> rows = Db.rows(sql, params);
        // No rows or a null value gives 0; otherwise the first column of the first row as an int.
        return rows.isEmpty() || rows.get(0)[0] == null ? 0 : ((Number) rows.get(0)[0]).intValue();
    }

    /** Picks the file in the showing file chooser and approves it. */
    public static void choose(Path file) {
        // Waits until some showing dialog holds a file chooser.
        final JFileChooser chooser = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && Gui.find((Dialog) w, JFileChooser.class, c -> true) != null) {
                    return Gui.find((Dialog) w, JFileChooser.class, c -> true);
                }
            }
            return null;
        });
        // Swing components are changed only on the EDT.
        Gui.onEdt(() -> {
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
            return null;
        });
    }

    /** Closes the dialogs a failed test left open. */
    public static void closeDialogs() {
        Gui.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    w.dispose();
                }
            }
            return null;
        });
    }
}
