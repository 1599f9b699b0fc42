/*
 * Shared foreground colours for label text in its enabled and disabled states.
 */
package com.symelin.simulatormanager.gui.common;

import java.awt.Color;
import java.awt.SystemColor;

public class ColourConstants
{
    // label constants
    public static final Color TEXT_LABEL_ENABLED_FG = Color.black;
    /**
     * Read from the platform's system colours, so it can differ between desktops.
     */
    public static final Color TEXT_LABEL_DISABLED_FG = SystemColor.inactiveCaptionText;
}
