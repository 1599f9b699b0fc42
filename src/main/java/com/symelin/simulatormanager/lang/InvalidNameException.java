package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the GraphObject class when a user attempts to
 * paste an object with a duplicate name.
 */
public class InvalidNameException extends Exception
{
    /**
     * Only the implicit no-argument constructor exists, so instances never carry a message.
     */
    private static final long serialVersionUID = -22915588978440595L;
}
