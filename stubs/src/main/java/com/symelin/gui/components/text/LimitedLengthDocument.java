// Stand-in for the maker's com.symelin.gui library (LimitedLengthDocument): a text document with a maximum length.
package com.symelin.gui.components.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that holds at most a given number of characters; inserted text that
 * does not fit is cut off.
 */
public class LimitedLengthDocument extends PlainDocument {

    private final int limit;

    /**
     * @param aLimit the maximum number of characters
     */
    public LimitedLengthDocument(int aLimit) {
        limit = aLimit;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        int room = limit - getLength();
        if (room <= 0) {
            return;
        }
        super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
    }
}
