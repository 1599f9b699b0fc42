package com.symelin.simulatormanager.scenariobuilder;

import com.symelin.gui.components.DarkenedTabbedPane;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IScenarioBuilderPlugin;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenario.plugin.group.ScenarioGroupsPanel;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;
import com.symelin.simulatormanager.scenariobuilder.gui.ScenarioBuilderIntroPanel;
import com.symelin.simulatormanager.tool.ToolProviderPluginManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ScenarioToolsPanel extends JPanel {
    private static final String PLUGIN_DOMAIN = "simulatormanager.scenario.plugin";

    private final ScenarioBuilderIntroPanel scenarioBuilderPanel;
    private final JTabbedPane mainTabbedPane = new DarkenedTabbedPane();

    public ScenarioToolsPanel(ControllerManager aControllerManager) {
        this.scenarioBuilderPanel = new ScenarioBuilderIntroPanel(aControllerManager);
        final PluginManager pluginManager = PluginManager.getInstance();
        // Plugins attach first, so any page a plugin adds through addToScenarioBuilder is already
        // on the intro panel when the same plugins are registered with it.
        final Collection<IScenarioBuilderPlugin> scenarioBuilderPlugins = pluginManager
                .getScenarioBuilderPlugins();
        // Attach each plugin, so it can add a page if wanted.
        scenarioBuilderPlugins.forEach(p -> p.attachToScenarioBuilder(this));
        // Register the plugins with the panel.
        this.scenarioBuilderPanel.acceptPlugins(scenarioBuilderPlugins);

        // Minimum and preferred sizes are equal, so layouts that honour them keep the panel at
        // 1157 by 952.
        this.setMinimumSize(new Dimension(1157, 952));
        this.setPreferredSize(new Dimension(1157, 952));
        this.setLayout(new BorderLayout());
        mainTabbedPane.setRequestFocusEnabled(false);
        this.add(mainTabbedPane, BorderLayout.CENTER);

        ScenarioGroupsPanel scenarioGroupsPanel = new ScenarioGroupsPanel();
        // Listeners are attached even when the groups tab is not added below.
        scenarioGroupsPanel.attachListeners();

        // Each tab is added only if its own usage check passes. Tab order is builder, then groups,
        // then domain tools in the order the manager returns them.
        if (scenarioBuilderPanel.isToolUsageAllowed()) {
            mainTabbedPane.addTab(SimulatorManagerI18N.t("Scenario Builder"), scenarioBuilderPanel);
        }
        if (scenarioGroupsPanel.isToolUsageAllowed()) {
            mainTabbedPane.addTab(SimulatorManagerI18N.t("Scenario Groups"), scenarioGroupsPanel);
        }

        // Only tool providers registered for PLUGIN_DOMAIN contribute tabs, titled by their tool
        // name.
        for (IToolProviderPlugin toolProvider : ToolProviderPluginManager
                .forDomain(PLUGIN_DOMAIN).getToolProviderPlugins()) {
            if (toolProvider.isToolUsageAllowed()) {
                mainTabbedPane.addTab(toolProvider.getToolName(),
                        toolProvider.getToolPanel());
            }
        }
    }

    /**
     * @deprecated Use {@link #addToScenarioBuilder(JPanel)} instead.
     */
    @Deprecated
    public void addScenariosPage(JPanel pluginPanel) {
        this.addToScenarioBuilder(pluginPanel);
    }

    /**
     * Adds a new panel to the Scenario Builder.
     *
     * @deprecated Use {@link #addToScenarioBuilder(String, Icon, JPanel)}
     * instead.
     *
     * @param pluginPanel The panel to add to the Scenario Builder
     */
    @Deprecated
    public void addToScenarioBuilder(JPanel pluginPanel) {
        // The panel's component name becomes the page title, with no icon.
        this.addToScenarioBuilder(pluginPanel.getName(), null, pluginPanel);
    }

    /**
     * Adds a new panel to the Scenario Builder.
     *
     * @deprecated Register the navigation button on the {@link
     *     ScenarioBuilderIntroPanel} instead.
     *
     * @param title The title of the tool.
     * @param optionalIcon The optional icon of the tool.
     * @param pluginPanel The panel of the tool.
     */
    @Deprecated
    public void addToScenarioBuilder(String title, @Nullable Icon optionalIcon,
            JPanel pluginPanel) {
        this.scenarioBuilderPanel.addPage(title, optionalIcon, pluginPanel);
    }

    /**
     * Tabs are only added in the constructor, so this result is fixed once the panel is built.
     */
    public boolean isPageUsageAllowed(PrivilegeManager pm) {
        return this.mainTabbedPane.getTabCount() > 0;
    }
}
