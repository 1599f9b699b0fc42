// Stand-in for the maker's com.symelin.gui library (EditingIcons): blank placeholder icons made in code.
package com.symelin.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons for editing actions. The stand-in gives small transparent placeholders so that
 * buttons and menu items keep their layout without needing image files.
 */
public final class EditingIcons {

    /** Add an item. */
    public static final Icon ADD = blank();
    /** Cancel the current operation. */
    public static final Icon CANCEL = blank();
    /** Clear entered data. */
    public static final Icon CLEAR = blank();
    /** Copy an item. */
    public static final Icon COPY = blank();
    /** Delete an item. */
    public static final Icon DELETE = blank();
    /** Edit an item. */
    public static final Icon EDIT = blank();
    /** Export data. */
    public static final Icon EXPORT = blank();
    /** Import data. */
    public static final Icon IMPORT = blank();
    /** Confirm. */
    public static final Icon OK = blank();
    /** Reset to the original values. */
    public static final Icon RESET = blank();
    /** Save the current item. */
    public static final Icon SAVE = blank();
    /** Save as a new item. */
    public static final Icon SAVE_NEW = blank();
    /** View an item read-only. */
    public static final Icon VIEW = blank();

    private EditingIcons() {
    }

    /** @return a new 16x16 transparent icon */
    private static ImageIcon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
