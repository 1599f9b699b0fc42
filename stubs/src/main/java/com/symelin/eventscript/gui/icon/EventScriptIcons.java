// Stand-in for the maker's com.symelin.eventscript GUI library (EventScriptIcons): blank placeholder icons made in code.
package com.symelin.eventscript.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the event script user interface. The maker's artwork is not available, so every icon is a blank
 * (fully transparent) image of the usual size.
 */
public final class EventScriptIcons {

    private static final int ICON_SIZE = 16;
    private static final int ARROW_WIDTH = 32;

    /** Decoration of track map items that have an initial condition. */
    public static final BufferedImage INITIAL_CONDITION_BI = blankImage(ICON_SIZE, ICON_SIZE);

    /** Decoration of track map items that scripts act on. */
    public static final BufferedImage SCRIPT_BI = blankImage(ICON_SIZE, ICON_SIZE);

    /** Decoration of track map items that scripts watch. */
    public static final BufferedImage WATCH_BI = blankImage(ICON_SIZE, ICON_SIZE);

    /** A scripted event. */
    public static final Icon SCRIPT = new ImageIcon(SCRIPT_BI);

    /** Add a script. */
    public static final Icon ADD_SCRIPT = blankIcon(ICON_SIZE, ICON_SIZE);

    /** Add an initial condition. */
    public static final Icon ADD_INITIAL_CONDITION = blankIcon(ICON_SIZE, ICON_SIZE);

    /** The arrow between an original item and its replacement in mapping panels. */
    public static final Icon CLONE_MAPPING_ARROW = blankIcon(ARROW_WIDTH, ICON_SIZE);

    private EventScriptIcons() {
    }

    private static BufferedImage blankImage(int aWidth, int aHeight) {
        return new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    }

    private static Icon blankIcon(int aWidth, int aHeight) {
        return new ImageIcon(blankImage(aWidth, aHeight));
    }
}
