/*
 * Immutable description of a tool for the scenario builder, with a required name and panel and an
 * optional icon.
 */
package com.symelin.simulatormanager.scenariobuilder;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * An object representing a tool to be attached to the Scenario Builder tool.
 *
 */
public final class ScenarioBuilderTool {
    private final String name;
    @Nullable private final Icon icon;
    private final JPanel panel;

    public ScenarioBuilderTool(String aName, @Nullable Icon aIcon, JPanel aPanel) {
        // Name and panel are checked for null here, so their getters never return null; only the
        // icon may be null.
        name = Objects.requireNonNull(aName);
        panel = Objects.requireNonNull(aPanel);
        icon = aIcon;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    public JPanel getPanel() {
        return panel;
    }
}
