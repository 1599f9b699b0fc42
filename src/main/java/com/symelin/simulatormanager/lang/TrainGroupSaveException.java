/*
 * Checked exception for a failed train group save, carrying an optional detail message.
 */
package com.symelin.simulatormanager.lang;

public class TrainGroupSaveException extends Exception
{
    private static final long serialVersionUID = 6857897881926326790L;
    
    public TrainGroupSaveException()
    {
        super();
    }

    public TrainGroupSaveException(final String msg)
    {
        super(msg);
    }
}
