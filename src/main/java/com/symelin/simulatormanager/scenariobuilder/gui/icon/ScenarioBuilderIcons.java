package com.symelin.simulatormanager.scenariobuilder.gui.icon;

import com.symelin.gui.image.ImageUtils;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A single place for re-usable Scenario Builder icons.
 */
public final class ScenarioBuilderIcons {

    /** The resource path for Scenario Builder images */
    private static final String PATH = "com/symelin/simulatormanager/scenariobuilder/gui/images/";
    
    /**
     * Private constructor - this is just a pot of static values.
     */
    private ScenarioBuilderIcons() {
    }
    
    /**
     * Raw image data for the details icon.
     */
    private static final BufferedImage DETAILS_BI = ImageUtils.tryLoad(PATH + "Details.png");

    /**
     * Raw image data for the camera view icon.
     */
    public static final BufferedImage CAMERA_VIEW_BI = ImageUtils.tryLoad(PATH + "Camera View.png");

    /**
     * An icon of a detail `view'.
     */
    public static final Icon DETAILS = new ImageIcon(DETAILS_BI);
    
    /**
     * The camera icon using the raw image data.
     */
    public static final Icon CAMERA_VIEW = new ImageIcon(CAMERA_VIEW_BI);
}
