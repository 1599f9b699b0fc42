package com.symelin.simulatormanager.scenariobuilder.gui.icon;

import com.symelin.gui.image.ImageUtils;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Images used by dialogs of the Scenario Builder module.
 */
public final class ScenarioBuilderImages {

    /** The resource path for Scenario Builder images */
    private static final String PATH = "com/symelin/simulatormanager/scenariobuilder/gui/images/";
    
    /**
     * Private constructor - this is just a pot of static values.
     */
    private ScenarioBuilderImages() {
    }
    
    /**
     * Image for use in Import Wizard
     */
    public static final BufferedImage IMPORT_WIZARD_BI = ImageUtils.tryLoad(PATH + "ImportWizard.png");

    /**
     * The Import Wizard icon.
     */
    public static final Icon IMPORT_WIZARD = new ImageIcon(IMPORT_WIZARD_BI);
    
}
