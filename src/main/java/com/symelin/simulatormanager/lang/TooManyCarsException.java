package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the train controller when the user attempts
 * to add too many cars to a train.
 */
public class TooManyCarsException extends Exception
{
    private static final long serialVersionUID = -2745464236861226120L;
    
    public TooManyCarsException() 
    {
        super();
    }

    /**
     * The message is passed unchanged to Exception and returned by getMessage().
     */
    public TooManyCarsException(String msg)
    {
        super(msg);
    }
}
