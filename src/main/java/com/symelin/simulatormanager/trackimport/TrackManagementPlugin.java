package com.symelin.simulatormanager.trackimport;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.trackimport.gui.TrackImportPanel;

import java.awt.Image;

import javax.swing.JPanel;

/**
 * Track management plugin - delivers its GUI for track import and delete.
 */
public class TrackManagementPlugin implements ISimulatorManagerFramePlugin, IMainFramePage {
    /** Name of this page. */
    private String name = "TrackImport";

    /**
     * Built together with the plugin. Its own isToolUsageAllowed decides whether this page is
     * offered at all.
     */
    private TrackImportPanel panel = new TrackImportPanel();

    /** The navigation button for this plugin. */
    private NavigationButton button;

    /** Icon used as base for the navigation button for this plugin. */
    private Image icon = GraphicsUtils.loadImage("TrackBuilder.png");

    /** Constructs a new plugin. */
    public TrackManagementPlugin() {
        button = new NavigationButton(icon, icon, SimulatorManagerI18N.t("Tracks"), SimulatorManagerI18N.t("Import and delete tracks created in Track Builder"));
        // "TrackImport" is used both as the button name and as the value returned by getName.
        button.setName(name);
    }

    /**
     * The privileges argument is ignored; access depends only on the panel's own tool usage check.
     */
    @Override
    public boolean isPageUsageAllowed(final PrivilegeManager privileges) {
        return panel.isToolUsageAllowed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPanel getPanel() {
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NavigationButton getButton() {
        return button;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attachToSimulatorManager(final SimulatorManagerFrame simulatorManagerFrame) {
        // Registers this object as a main frame page, with the button and panel created in the
        // constructor.
        simulatorManagerFrame.addMainFramePage(this);
    }
}
