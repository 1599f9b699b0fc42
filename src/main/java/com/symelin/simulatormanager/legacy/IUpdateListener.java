package com.symelin.simulatormanager.legacy;

/**
 * The IUpdateListener interface specifies the required method signatures for
 * an update listener. 
 */
public interface IUpdateListener
{
    /**
     * Notifies any listening controllers of a change to the data.
     */
    void notifyControllers();
    
    /**
     * Indicates that updates are finished for the current timer cycle.
     */
    void updateDone();
}
