// Stand-in for the maker's com.symelin.gui library (BrowsingIcons): blank placeholder icons made in code.
package com.symelin.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons for moving forwards and backwards, as small transparent placeholders.
 */
public final class BrowsingIcons {

    /** Go to the next step. */
    public static final Icon NEXT = blank();
    /** Go back to the previous step (negative/undo style). */
    public static final Icon PREVIOUS_NEGATIVE = blank();

    private BrowsingIcons() {
    }

    /** @return a new 16x16 transparent icon */
    private static ImageIcon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
