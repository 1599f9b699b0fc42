package com.symelin.simulatormanager.lang;

/**
 * This exception is thrown by the scenario loading process when a radio area
 * is being loaded that contains the wrong feature type AND is not a transit
 * area.
 */
public class RadioAreaFeatureException extends Exception
{
    /**
     * Checked, so the scenario loading code must catch or declare it when loading radio areas.
     */
    private static final long serialVersionUID = 8038458362441331635L;
    
    public RadioAreaFeatureException()
    {
        super();
    }
    
    public RadioAreaFeatureException(String msg)
    {
        super(msg);
    }
}
