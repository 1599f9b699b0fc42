package com.symelin.simulatormanager.gui.model;

public enum EditMode {
    WAITING("waiting"),
    DEFINING("defining"),
    EDITING("editing");

    private final String name;

    EditMode(String text) {
        this.name = text;
    }

    /**
     * return the display string of this EditMode.
     *
     * @return the display string of this EditMode.
     */
    @Override
    public String toString() {
        // Gives the lowercase display text, so DEFINING shows as "defining" rather than the
        // constant name.
        return name;
    }
}
