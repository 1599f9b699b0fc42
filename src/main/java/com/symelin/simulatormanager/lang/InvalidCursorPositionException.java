package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the GraphObject class when a user attempts to
 * paste an object at an invalid location.
 */
public class InvalidCursorPositionException extends Exception
{
    /**
     * Only the implicit no-argument constructor exists, so instances never carry a message.
     */
    private static final long serialVersionUID = 5864858772926499429L;
}
