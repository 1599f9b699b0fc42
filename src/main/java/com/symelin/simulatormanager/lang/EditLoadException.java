package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the train controller when a failure occurs
 * during edits to a train.
 */
public class EditLoadException extends Exception
{
    private static final long serialVersionUID = 5236772238856586584L;

    /**
     * Leaves the message null, so getMessage() returns null.
     */
    public EditLoadException()
    {
        super();
    }
    
    public EditLoadException(String msg)
    {
        super(msg);
    }
}
