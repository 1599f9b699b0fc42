/*
 * Plugs the scenario page into the simulator manager's main frame. The constructor builds the
 * controllers from registry settings and the multimedia manager, wraps them in a
 * ScenarioToolsPanel, and creates a navigation button for the page. attachToSimulatorManager
 * registers this object with the frame as a main frame page, and the getters hand over the panel,
 * button and name.
 */
package com.symelin.simulatormanager.scenariobuilder;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.MultimediaManager;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.scenariobuilder.controller.ControllerManager;

import java.awt.Image;

import javax.swing.JPanel;

public final class ScenarioBuilderPlugin implements IMainFramePage, ISimulatorManagerFramePlugin {
    private String name = "ScenarioBuilder";
    private ScenarioToolsPanel panel;
    private NavigationButton button;
    private Image icon;

    public ScenarioBuilderPlugin() {
        ControllerManager ctrlMgr = ControllerManager.buildFromRegistry(MultimediaManager.getInstance());
        this.panel = new ScenarioToolsPanel(ctrlMgr);
        this.icon = GraphicsUtils.loadImage("ScenarioBuilder.png");
        // The same icon is passed as both images of the button, and the label and tooltip go
        // through translation.
        this.button = new NavigationButton(this.icon, this.icon, SimulatorManagerI18N.t("Scenarios"), SimulatorManagerI18N.t("Create, modify and delete scenarios and scenario sets"));
        // Naming the button with the page name keeps it matching what getName returns.
        this.button.setName(this.name);
    }

    public boolean isPageUsageAllowed(PrivilegeManager pm) {
        // The panel answers true only when its tab pane ended up with at least one tab.
        return this.panel.isPageUsageAllowed(pm);
    }

    public JPanel getPanel() {
        return this.panel;
    }

    public NavigationButton getButton() {
        return this.button;
    }

    public String getName() {
        return this.name;
    }

    public void attachToSimulatorManager(SimulatorManagerFrame aSimulatorManagerFrame) {
        aSimulatorManagerFrame.addMainFramePage(this);
    }
}
