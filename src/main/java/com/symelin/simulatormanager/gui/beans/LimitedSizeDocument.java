/*
 * Caps how many characters a Swing text document can hold by cutting down each insert to the space
 * left. An insert that would overflow is shortened rather than refused.
 */
package com.symelin.simulatormanager.gui.beans;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Utility class to limit the size of JTextField input.
 */
public class LimitedSizeDocument extends PlainDocument
{
    private int maxSize;

    public LimitedSizeDocument(int aMaxSize)
    {
        maxSize = aMaxSize;
    }

    public LimitedSizeDocument(AbstractDocument.Content c, int aMaxSize)
    {
        super(c);
        maxSize = aMaxSize;
    }

    public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException
    {
        // A null string, or an insert into a document that is already full, is dropped without any
        // exception.
        if (str != null)
        {
            if (getLength() < maxSize)
            {
                // For example, with maxSize 10, a current length of 8 and a paste of "hello",
                // spaceLeft is 2, so only "he" is inserted.
                int spaceLeft = maxSize - getLength();
                if (spaceLeft > str.length())
                {
                    spaceLeft = str.length();
                }

                super.insertString(offs, str.substring(0, spaceLeft), a);
            }
        }
    }
}
