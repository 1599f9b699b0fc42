/*
 * Checked exception for failures while saving instructor data, with an optional message passed to
 * Exception.
 */
package com.symelin.simulatormanager.lang;

public class InstructorSaveException extends Exception
{
    private static final long serialVersionUID = -6948263978747304030L;
    
    public InstructorSaveException()
    {
        super();
    }
    
    public InstructorSaveException(final String msg)
    {
        super(msg);
    }
}
