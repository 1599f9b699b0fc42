package com.symelin.simulatormanager.gui.beans;

import com.symelin.simulatormanager.gui.common.ColourConstants;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <p>Title: TextField</p>
 * Generic Text Field to display the plain text, with the default alignment being left justified.
 */
public class TextField extends JLabel
{
    /**
     * Shared by every instance. Height 20 is used as the size, preferred and minimum size. Width
     * 10 means the field stays narrow unless the layout stretches it.
     */
    private static Dimension DEFAULT_SIZE = new Dimension(10, 20);

    public TextField()
    {
        construct("", false);
    }

    public TextField(String aText)
    {
        construct(aText, false);
    }

    public TextField(String aText, boolean aRightAlign)
    {
        construct(aText, aRightAlign);
    }

    /**
     * Shared by all constructors. The no-argument form shows empty, left-aligned text.
     */
    private void construct(String aText, boolean aRightAlign)
    {
        // Set the formatting.
        setBorder(BorderFactory.createLoweredBevelBorder());

        // Set the text.
        setText(aText);
        // The foreground is set explicitly, so setEnabled has to swap it back and forth itself.
        setForeground(ColourConstants.TEXT_LABEL_ENABLED_FG);

        // Set the justification.
        if (aRightAlign)
        {
            // Right alignment.
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else
        {
            // Left alignment.
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        // Set the size.
        setSize(DEFAULT_SIZE);
        setPreferredSize(DEFAULT_SIZE);
        setMinimumSize(DEFAULT_SIZE);
    }

    /**
     * Keeps the text colour in step with the enabled state, since construct fixed it to the
     * enabled colour.
     */
    public void setEnabled(boolean aEnabled)
    {
        super.setEnabled(aEnabled);

        if (aEnabled)
        {
            setForeground(ColourConstants.TEXT_LABEL_ENABLED_FG);
        }
        else
        {
            setForeground(ColourConstants.TEXT_LABEL_DISABLED_FG);
        }
    }
}
