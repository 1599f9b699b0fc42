// Stand-in for the maker's com.symelin.gui library (DatabaseIcons): blank placeholder icons made in code.
package com.symelin.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons for database actions, as small transparent placeholders.
 */
public final class DatabaseIcons {

    /** Reload data from the database. */
    public static final Icon REFRESH = blank();

    private DatabaseIcons() {
    }

    /** @return a new 16x16 transparent icon */
    private static ImageIcon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
