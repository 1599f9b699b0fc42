// Stand-in for the maker's signal track viewer (TrainIcons): a plain stand-in; blank placeholder icons made in code.
package com.symelin.signaltrackviewer.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of trains. The stand-in gives small transparent placeholders, so that buttons, tabs and
 * menu items keep their layout without image files.
 */
public final class TrainIcons {

    /** Image of a train (e.g. for window icons). */
    public static final BufferedImage TRAIN_BI = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    /** Icon of a train. */
    public static final Icon TRAIN = new ImageIcon(TRAIN_BI);

    private TrainIcons() {
    }
}
