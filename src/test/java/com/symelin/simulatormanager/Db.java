package com.symelin.simulatormanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.registry.Registry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Runs plain SQL on the test database for the tests, on a connection of its own (committed data only). */
public final class Db {

    private Db() {
    }

    /** @return a new connection to the test database (the program's data layer makes its tables first) */
    public static Connection connect() throws SQLException {
        DatabaseService.getDefaultService().getConnection();
        final Registry r = Registry.getInstance();
        return DriverManager.getConnection(r.getString("database", "url"), r.getString("database", "username", "sa"),
                r.getString("database", "password", ""));
    }

    /** Runs the statement with the arguments. @return the rows of a query, each as an array of its columns */
    public static List<Object[]> rows(String sql, Object... args) {
        return run(false, sql, args);
    }

    /** @return the rows of the query, each as an array of its columns as text (as the database gives it) */
    public static List<Object[]> texts(String sql, Object... args) {
        return run(true, sql, args);
    }

    private static List<Object[]> run(boolean text, String sql, Object... args) {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters count from 1.
                ps.setObject(i + 1, args[i]);
            }
            final List<Object[]> rows = new ArrayList<>();
            // execute is true only when there is a result set. Updates and other statements give
            // an empty list.
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    while (rs.next()) {
                        final Object[] row = new Object[rs.getMetaData().getColumnCount()];
                        for (int i = 0; i < row.length; i++) {
                            row[i] = text ? rs.getString(i + 1) : rs.getObject(i + 1);
                        }
                        rows.add(row);
                    }
                }
            }
            return rows;
        } catch (SQLException e) {
            // The SQL becomes the message, so a failing test names its statement.
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs the statements, one after the other. */
    public static void sql(String... statements) {
        for (String s : statements) {
            // Each statement runs on a new connection in auto-commit mode. A failure stops the
            // rest but leaves earlier statements committed.
            rows(s);
        }
    }

    /** @return the single value the query gives */
    public static Object value(String sql, Object... args) {
        final List<Object[]> rows = rows(sql, args);
        // Fails the test unless exactly one row comes back; only its first column is returned.
        assertEquals(1, rows.size(), sql);
        return rows.get(0)[0];
    }

    /** @return the first column of the first row as a number, or null if there is none */
    public static Integer query(String sql) {
        final List<Object[]> rows = rows(sql);
        // Null when there are no rows or the value is null. intValue drops any fraction.
        return rows.isEmpty() || rows.get(0)[0] == null ? null : ((Number) rows.get(0)[0]).intValue();
    }

    /** @return the columns of the first row of the query, between spaces */
    public static String row(String sql) {
        final List<Object[]> rows = texts(sql);
        // Fails the test on an empty result. Null columns show as "null".
        assertTrue(!rows.isEmpty(), sql);
        return Arrays.stream(rows.get(0)).map(String::valueOf).collect(Collectors.joining(" "));
    }

    /** @return the first column of each row, as text */
    public static List<String> strings(String sql) {
        // Columns come from getString, so the cast holds; nulls stay null.
        return texts(sql).stream().map(r -> (String) r[0]).collect(Collectors.toList());
    }
}
