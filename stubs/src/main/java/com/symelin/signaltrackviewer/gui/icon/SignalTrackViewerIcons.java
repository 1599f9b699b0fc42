// Stand-in for the maker's signal track viewer (SignalTrackViewerIcons): a plain stand-in; blank placeholder icons made in code.
package com.symelin.signaltrackviewer.gui.icon;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icons of the track map. The stand-in gives small transparent placeholders, so that buttons, tabs
 * and menu items keep their layout without image files.
 */
public final class SignalTrackViewerIcons {

    /** Image of a feature (e.g. for window icons). */
    public static final BufferedImage FEATURE_BI = blankImage();
    /** Icon of a feature. */
    public static final Icon FEATURE = new ImageIcon(FEATURE_BI);
    /** Icon of the track map. */
    public static final Icon MAP = new ImageIcon(blankImage());
    /** Icon of a position marker pin. */
    public static final Icon PIN = new ImageIcon(blankImage());

    private SignalTrackViewerIcons() {
    }

    /** @return a new 16x16 transparent image */
    private static BufferedImage blankImage() {
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
