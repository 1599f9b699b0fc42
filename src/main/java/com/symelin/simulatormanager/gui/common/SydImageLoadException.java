package com.symelin.simulatormanager.gui.common;

/**
 * Thrown when a given image could not be loaded from disk or resource file.
 */
public class SydImageLoadException extends RuntimeException
{
    /**
     * Unchecked, so callers are not forced to catch a failed image load.
     */
    public SydImageLoadException()
    {
        super();
    }

    public SydImageLoadException(String msg)
    {
        super(msg);
    }
}
