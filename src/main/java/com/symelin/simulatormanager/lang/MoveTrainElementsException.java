package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the train controller when a failure occurs
 * during a move operation.
 */
public class MoveTrainElementsException extends Exception
{
    private static final long serialVersionUID = 2203699853726512053L;
    
    /**
     * Leaves the message null; use the String form when the failure needs describing.
     */
    public MoveTrainElementsException()
    {
        super();
    }
    
    public MoveTrainElementsException(String msg)
    {
        super(msg);
    }
}
