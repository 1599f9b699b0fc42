/*
 * Checked exception reporting a failed scoring save, with an optional message.
 */
package com.symelin.simulatormanager.lang;

public class ScoringSaveException extends Exception
{
    public ScoringSaveException()
    {
        super();
    }

    public ScoringSaveException(final String msg)
    {
        super(msg);
    }
}
