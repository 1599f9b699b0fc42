package com.symelin.simulatormanager.tool;

import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A panel which delivers a tabbed pane with all given tools.
 */
public final class TabbedToolPanel extends JPanel {

    /** Tabbed container for the GUI parts each module has to offer. */
    private final JTabbedPane tabbedPane = new DarkenedTabbedPane();

    /**
     * Constructs a new Panel with a list of tools to display.
     * 
     * @param tools to display. Only usable tools will get included.
     */
    public TabbedToolPanel(final Collection<IToolProviderPlugin> tools) {
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);

        for (final IToolProviderPlugin plugin : tools) {
            // Permission is checked once, at construction, so a tool allowed later will not gain a
            // tab.
            if (plugin.isToolUsageAllowed()) {
                addPanel(plugin.getToolName(), plugin.getToolPanel());
            }
        }
    }

    /**
     * Adds a new GUI component to this panel with the specified name for the tab.
     * 
     * @param name name of the tab
     * @param toAdd the panel or component to add
     */
    private void addPanel(final String name, final Component toAdd) {
        tabbedPane.add(toAdd, name);
    }

    /**
     * Tells whether this panel has at least one usable tool.
     * 
     * @param privileges the privileges of the current user
     * @return true if at least one tab was added
     */
    public boolean isPageUsageAllowed(final PrivilegeManager privileges) {
        // The privileges argument is not consulted. An empty tool list, or one where every tool is
        // denied, leaves no tabs and returns false.
        return tabbedPane.getTabCount() > 0;
    }
}
