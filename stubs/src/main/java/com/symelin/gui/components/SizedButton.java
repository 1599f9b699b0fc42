// Stand-in for the maker's com.symelin.gui library (SizedButton): a button of a fixed size.
package com.symelin.gui.components;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button with a fixed size, so that rows of buttons line up.
 */
public class SizedButton extends JButton {

    /** The standard button size. */
    public static final Dimension DEFAULT_BUTTON_SIZE = new Dimension(110, 27);

    /**
     * @param text the button text
     * @param icon the button icon
     * @param size the fixed size (copied)
     */
    public SizedButton(String text, Icon icon, Dimension size) {
        super(text, icon);
        Dimension fixed = new Dimension(size);
        setMinimumSize(fixed);
        setPreferredSize(fixed);
        setMaximumSize(fixed);
    }
}
