package com.symelin.simulatormanager.gui.beans;

import com.symelin.simulatormanager.gui.common.ColourConstants;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <p>Title: TextFieldLabel</p>
 * Generic Text Field Label to display the plain text, with the default alignment being left justified.
 */
public class TextFieldLabel extends JLabel
{
    /**
     * Defaults to left alignment. Unlike TextField, there is no border and no fixed size, so the
     * size follows the text.
     */
    public TextFieldLabel(String aText)
    {
        construct(aText, false);
    }

    public TextFieldLabel(String aText, boolean aRightAlign)
    {
        construct(aText, aRightAlign);
    }

    private void construct(String aText, boolean aRightAlign)
    {
        // Set the text.
        setText(aText);
        // The colour is set explicitly here, so setEnabled below must replace it for the disabled
        // state.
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
    }

    /**
     * Swaps the foreground between the enabled and disabled colours, because the explicit colour
     * would otherwise stay unchanged.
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
