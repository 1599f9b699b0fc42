// Stand-in for the maker's com.symelin.gui library (NavigationButton): a toggle button choosing a main page.
package com.symelin.gui.components;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A button of the main navigation bar: an image above the page title, which stays pressed
 * (selected) while its page is shown.
 */
public class NavigationButton extends JToggleButton {

    /**
     * @param image the image shown normally (may be {@code null})
     * @param selectedImage the image shown while selected (may be {@code null})
     * @param text the page title
     * @param toolTip a description of the page
     */
    public NavigationButton(Image image, Image selectedImage, String text, String toolTip) {
        super(text);
        if (image != null) {
            setIcon(new ImageIcon(image));
        }
        if (selectedImage != null) {
            setSelectedIcon(new ImageIcon(selectedImage));
        }
        setToolTipText(toolTip);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setFocusPainted(false);
        setMargin(new Insets(2, 2, 2, 2));
    }
}
