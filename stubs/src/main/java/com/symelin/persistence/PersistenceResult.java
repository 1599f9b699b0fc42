// Stand-in for the maker's com.symelin.persistence library (PersistenceResult): outcome of a save or delete.
package com.symelin.persistence;

/**
 * The outcome of storing or removing data.
 */
public enum PersistenceResult {
    /** The change was stored. */
    SUCCESS,
    /** The change failed with an error. */
    FAILURE,
    /** The user may not make the change. */
    ACCESS_DENIED,
    /** There is not enough storage room. */
    OUT_OF_CAPACITY,
    /** Another user has locked the data. */
    DATA_LOCKED,
    /** The same data is already stored. */
    DUPLICATE_FOUND,
    /** Other data still refers to the data to remove. */
    DEPENDENCIES_FOUND
}
