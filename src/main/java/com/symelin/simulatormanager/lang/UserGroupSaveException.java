/*
 * Checked exception for a failed user group save, with an optional message.
 */
package com.symelin.simulatormanager.lang;

public class UserGroupSaveException extends Exception
{
    public UserGroupSaveException()
    {
        super();
    }
    
    public UserGroupSaveException(final String msg)
    {
        super(msg);
    }
}
