// Stand-in for the maker's separate tools (ImportTrack, scenario import/export): their database access, plain JDBC on the program's H2 database.
package com.symelin.tools;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.registry.Registry;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The database of a tool: the connection of {@link DatabaseService} (which creates the program's
 * tables in an empty database), with small helpers for queries and inserts. Rows are maps from
 * upper-case column names to values.
 */
final class ToolDatabase {

    private final Connection connection;

    private ToolDatabase(Connection aConnection) {
        connection = aConnection;
    }

    /** System property naming the project folder, against which relative H2 database paths resolve. */
    static final String HOME_PROPERTY = "simulatormanager.home";

    /**
     * Opens the database named by the program's settings ({@code database.url}, {@code username},
     * {@code password}). A relative H2 file database ({@code jdbc:h2:./...}) is looked up in the folder
     * named by the system property {@value #HOME_PROPERTY} (the project folder, from which the program
     * is started), not in the working folder of the tool.
     * @return the database
     * @throws SQLException if it cannot be opened
     */
    static ToolDatabase open() throws SQLException {
        String url = Registry.getInstance().getString(DatabaseService.DOMAIN, "url", "jdbc:h2:./data/simulatormanager");
        String home = System.getProperty(HOME_PROPERTY);
        if (home != null && (url.startsWith("jdbc:h2:./") || url.startsWith("jdbc:h2:file:./"))) {
            System.setProperty("h2.baseDir", home);
        }
        return new ToolDatabase(DatabaseService.getDefaultService().getConnection());
    }

    /**
     * Opens the database of an Oracle-style connect string {@code user/password@url}, where the
     * url is a JDBC URL (the setting {@code database.tnsname}). Must be called before anything
     * reads the settings: it points them at a temporary settings file holding that database.
     * @param aConnectString the connect string
     * @return the database
     * @throws SQLException if the string is malformed or the database cannot be opened
     */
    static ToolDatabase open(String aConnectString) throws SQLException {
        int slash = aConnectString.indexOf('/');
        int at = aConnectString.indexOf('@', slash + 1);
        if (slash < 0 || at < 0 || !aConnectString.startsWith("jdbc:", at + 1)) {
            throw new SQLException("Not a connect string user/password@jdbc-url: " + aConnectString);
        }
        Properties settings = new Properties();
        settings.setProperty(DatabaseService.DOMAIN + ".username", aConnectString.substring(0, slash));
        settings.setProperty(DatabaseService.DOMAIN + ".password", aConnectString.substring(slash + 1, at));
        settings.setProperty(DatabaseService.DOMAIN + ".url", aConnectString.substring(at + 1));
        try {
            Path file = Files.createTempFile("tool-settings", ".properties");
            file.toFile().deleteOnExit();
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                settings.store(out, "database of a tool run");
            }
            System.setProperty(Registry.SETTINGS_PROPERTY, file.toString());
        } catch (IOException e) {
            throw new SQLException("Cannot write the settings of the tool", e);
        }
        return open();
    }

    /**
     * Runs work in one transaction: committed if it returns, rolled back if it throws.
     * @param aWork the work
     * @throws Exception what the work threw
     */
    void inTransaction(Work aWork) throws Exception {
        connection.setAutoCommit(false);
        try {
            aWork.run();
            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(true);
        }
    }

    /** Work done in a transaction. */
    interface Work {
        /**
         * @throws Exception on failure (the transaction is rolled back)
         */
        void run() throws Exception;
    }

    /**
     * @param aSql a query with ? parameters
     * @param aParams the parameters
     * @return the rows
     * @throws SQLException on a database error
     */
    List<Map<String, Object>> rows(String aSql, Object... aParams) throws SQLException {
        try (PreparedStatement ps = prepare(aSql, aParams, false); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value instanceof java.sql.Clob) {
                        value = rs.getString(i);
                    }
                    row.put(meta.getColumnLabel(i).toUpperCase(Locale.ROOT), value);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * @param aSql a query with ? parameters
     * @param aParams the parameters
     * @return the first row, null if none
     * @throws SQLException on a database error
     */
    Map<String, Object> row(String aSql, Object... aParams) throws SQLException {
        List<Map<String, Object>> rows = rows(aSql, aParams);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * @param aSql a query of one number with ? parameters
     * @param aParams the parameters
     * @return the number in the first row, 0 if there is no row or it is NULL
     * @throws SQLException on a database error
     */
    int queryInt(String aSql, Object... aParams) throws SQLException {
        Map<String, Object> row = row(aSql, aParams);
        Object value = row == null ? null : row.values().iterator().next();
        return value == null ? 0 : ((Number) value).intValue();
    }

    /**
     * Inserts a row.
     * @param aTable the table
     * @param aColumnsAndValues column name, value, column name, value...
     * @return the generated key, 0 if the table generates none
     * @throws SQLException on a database error
     */
    int insert(String aTable, Object... aColumnsAndValues) throws SQLException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < aColumnsAndValues.length; i += 2) {
            values.put((String) aColumnsAndValues[i], aColumnsAndValues[i + 1]);
        }
        return insert(aTable, values);
    }

    /**
     * Inserts a row.
     * @param aTable the table
     * @param aValues the values by column name
     * @return the generated key, 0 if the table generates none
     * @throws SQLException on a database error
     */
    int insert(String aTable, Map<String, Object> aValues) throws SQLException {
        String sql = "INSERT INTO " + aTable + " (" + String.join(", ", aValues.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(aValues.size(), "?")) + ")";
        try (PreparedStatement ps = prepare(sql, aValues.values().toArray(), true)) {
            ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : 0;
            }
        }
    }

    /**
     * @param aTable a table
     * @return the names of its columns (upper case)
     * @throws SQLException on a database error
     */
    Set<String> columns(String aTable) throws SQLException {
        Set<String> names = new HashSet<>();
        for (Map<String, Object> row : rows("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE TABLE_SCHEMA = SCHEMA() AND TABLE_NAME = ?", aTable)) {
            names.add(row.get("COLUMN_NAME").toString().toUpperCase(Locale.ROOT));
        }
        return names;
    }

    private PreparedStatement prepare(String aSql, Object[] aParams, boolean aKeys) throws SQLException {
        PreparedStatement ps = aKeys ? connection.prepareStatement(aSql, Statement.RETURN_GENERATED_KEYS)
                : connection.prepareStatement(aSql);
        for (int i = 0; i < aParams.length; i++) {
            ps.setObject(i + 1, aParams[i]);
        }
        return ps;
    }

    /**
     * Closes the connection.
     */
    void close() {
        DatabaseService.getDefaultService().close();
    }

    /**
     * @param aRow a row
     * @param aColumn a column
     * @return its value as an int, 0 if NULL
     */
    static int intOf(Map<String, Object> aRow, String aColumn) {
        Object value = aRow.get(aColumn);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value == null ? 0 : ((Number) value).intValue();
    }

    /**
     * @param aRow a row
     * @param aColumn a column
     * @return its value as a double, 0 if NULL
     */
    static double doubleOf(Map<String, Object> aRow, String aColumn) {
        Object value = aRow.get(aColumn);
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    /**
     * @param aRow a row
     * @param aColumn a column
     * @return its value as text, "" if NULL
     */
    static String textOf(Map<String, Object> aRow, String aColumn) {
        Object value = aRow.get(aColumn);
        return value == null ? "" : value.toString();
    }
}
