package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

/**
 * Container for common methods that can't be constructed.
 */
class NonConstructable {

    /**
     * Ensures that sub-classes can't be constructed.
     */
    protected NonConstructable() {
        // Reached from every subclass constructor, so constructing any subclass, even through
        // reflection, fails here.
        throw new UnsupportedOperationException("Helper class; cannot construct");
    }
}
