package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the train class when a user attempts to save
 * changes but there is an error.
 */
public class TrainSaveException extends Exception
{
    private static final long serialVersionUID = -8352509248624279723L;

    public TrainSaveException() 
    {
        super();
    }
    
    public TrainSaveException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays attached to the save
     * error.
     */
    public TrainSaveException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * With only a cause, getMessage() returns the cause's toString(), as Throwable defines.
     */
    public TrainSaveException(Throwable cause)
    {
        super(cause);
    }
}
