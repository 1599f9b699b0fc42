// Stand-in for the maker's com.symelin.common.database library (DatabaseService): embedded H2 over JDBC.
package com.symelin.common.database;

import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import org.h2.tools.RunScript;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The program's database service: one JDBC connection to the database named by the
 * settings {@code database.url}, {@code database.username} and {@code database.password}.
 * When the connection is first opened on a database without the program's tables,
 * the schema ({@code /db/schema.sql}) and the start-up rows ({@code /db/startup.sql})
 * are created.
 */
public final class DatabaseService implements IDatabase {

    /** The settings domain of the connection. */
    public static final String DOMAIN = "database";
    /** The table whose absence marks an empty database. */
    static final String MARKER_TABLE = "SIM_USER";
    /** The schema script (classpath resource). */
    static final String SCHEMA_SCRIPT = "/db/schema.sql";
    /** The start-up rows script (classpath resource). */
    static final String STARTUP_SCRIPT = "/db/startup.sql";

    private static final DatabaseService DEFAULT = new DatabaseService();

    private Connection connection;

    private DatabaseService() {
    }

    /**
     * @return the program's database.
     */
    public static IDatabase getDefaultService() {
        return DEFAULT;
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            Registry registry = Registry.getInstance();
            String url = registry.getString(DOMAIN, "url", "jdbc:h2:./data/simulatormanager");
            String user = registry.getString(DOMAIN, "username", "sa");
            String password = registry.getString(DOMAIN, "password", "");
            Connection opened = DriverManager.getConnection(url, user, password);
            opened.setAutoCommit(true);
            try {
                createSchemaIfEmpty(opened);
            } catch (SQLException x) {
                opened.close();
                throw x;
            }
            connection = opened;
        }
        return connection;
    }

    /**
     * Creates the tables and the start-up rows when the marker table is missing.
     */
    private static void createSchemaIfEmpty(Connection con) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ?")) {
            ps.setString(1, MARKER_TABLE);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                if (rs.getInt(1) > 0) {
                    return;
                }
            }
        }
        Tracer.getInstance().information("Empty database: creating the schema and the start-up rows");
        con.setAutoCommit(false);
        try {
            runScript(con, SCHEMA_SCRIPT);
            runScript(con, STARTUP_SCRIPT);
            con.commit();
        } catch (SQLException x) {
            con.rollback();
            throw x;
        } finally {
            con.setAutoCommit(true);
        }
    }

    private static void runScript(Connection con, String resource) throws SQLException {
        InputStream in = DatabaseService.class.getResourceAsStream(resource);
        if (in == null) {
            throw new SQLException("Missing database script " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(con, reader);
        } catch (IOException x) {
            throw new SQLException("Cannot read database script " + resource, x);
        }
    }

    @Override
    public synchronized void startTransaction() throws SQLException {
        getConnection().setAutoCommit(false);
    }

    @Override
    public synchronized void commit() throws SQLException {
        Connection con = getConnection();
        if (!con.getAutoCommit()) {
            con.commit();
            con.setAutoCommit(true);
        }
    }

    @Override
    public synchronized void rollback() throws SQLException {
        Connection con = getConnection();
        if (!con.getAutoCommit()) {
            con.rollback();
            con.setAutoCommit(true);
        }
    }

    @Override
    public boolean performTransaction(Transaction work) throws SQLException {
        startTransaction();
        boolean ok;
        try {
            ok = work.perform();
        } catch (SQLException | RuntimeException x) {
            rollback();
            throw x;
        }
        if (ok) {
            commit();
        } else {
            rollback();
        }
        return ok;
    }

    @Override
    public synchronized void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException x) {
                Tracer.getInstance().error(x);
            }
            connection = null;
        }
    }
}
