package com.symelin.simulatormanager.scenariobuilder.dataimport;

import java.util.Objects;

/**
 * Identifies an entity of a scenario by its class and its name, so that an
 * entity used by a script can be matched with one offered for import.
 */
final class ClassAndTextKey {

    private final Class<?> keyClass;

    private final String text;

    /**
     * Constructor.
     * @param keyClass the class of the entity
     * @param text the name of the entity
     */
    ClassAndTextKey(Class<?> keyClass, String text) {
        this.keyClass = keyClass;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassAndTextKey)) {
            return false;
        }
        final ClassAndTextKey other = (ClassAndTextKey) o;
        // The classes must be equal, so a subclass does not match. The text may be null, and then
        // it matches only null.
        return keyClass.equals(other.keyClass) && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, as a hash key needs.
        return Objects.hash(keyClass, text);
    }

    @Override
    public String toString() {
        return keyClass.getSimpleName() + ":" + text;
    }
}
