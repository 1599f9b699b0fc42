// Stand-in for the maker's com.symelin.common.database library (IDatabase): one JDBC connection with transactions.
package com.symelin.common.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The program's database: one JDBC connection that auto-commits, except between
 * {@link #startTransaction()} and {@link #commit()} / {@link #rollback()}.
 */
public interface IDatabase {

    /**
     * Work done inside {@link IDatabase#performTransaction(Transaction)}.
     */
    @FunctionalInterface
    interface Transaction {
        /**
         * Does the work.
         * @return true to commit, false to roll back.
         * @throws SQLException on a database error (the work is rolled back).
         */
        boolean perform() throws SQLException;
    }

    /**
     * @return the open connection (opened, and the schema created, on first use).
     * @throws SQLException if the database cannot be opened.
     */
    Connection getConnection() throws SQLException;

    /**
     * Stops auto-commit until the next commit or rollback (a second start inside a
     * transaction just continues it).
     * @throws SQLException on a database error.
     */
    void startTransaction() throws SQLException;

    /**
     * Commits the work of the current transaction and returns to auto-commit.
     * @throws SQLException on a database error.
     */
    void commit() throws SQLException;

    /**
     * Rolls back all work since startTransaction and returns to auto-commit.
     * @throws SQLException on a database error.
     */
    void rollback() throws SQLException;

    /**
     * Runs the work in a transaction: commits if it returns true, rolls back if it returns
     * false or throws.
     * @param work the work.
     * @return the work's result.
     * @throws SQLException the work's or the database's error, after rolling back.
     */
    boolean performTransaction(Transaction work) throws SQLException;

    /**
     * Closes the connection; the next getConnection opens it again.
     */
    void close();
}
