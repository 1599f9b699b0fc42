package com.symelin.simulatormanager.gui.model;

/**
 * An enum type for editing state.
 */
public enum EditState {
    /**
     * Only two states exist, so checking for one fully implies the other.
     */
    UNMODIFIED,
    MODIFIED;
}
