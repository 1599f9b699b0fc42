/*
 * Checked exception raised when saving trainee data fails, with an optional detail message.
 */
package com.symelin.simulatormanager.lang;

public class TraineeSaveException extends Exception
{
    private static final long serialVersionUID = -4656412654916182150L;

    public TraineeSaveException()
    {
        super();
    }

    public TraineeSaveException(final String msg)
    {
        super(msg);
    }
}
