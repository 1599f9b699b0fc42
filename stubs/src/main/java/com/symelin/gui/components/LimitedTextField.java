// Stand-in for the maker's com.symelin.gui library (LimitedTextField): a text field with a maximum length.
package com.symelin.gui.components;

import com.symelin.gui.components.text.LimitedLengthDocument;

import javax.swing.JTextField;

/**
 * A text field accepting at most a given number of characters.
 */
public class LimitedTextField extends JTextField {

    /** Widest field (in columns) made for long limits. */
    private static final int MAX_COLUMNS = 30;

    /**
     * @param maxLength the maximum number of characters
     */
    public LimitedTextField(int maxLength) {
        super(new LimitedLengthDocument(maxLength), null, Math.min(maxLength, MAX_COLUMNS));
    }
}
