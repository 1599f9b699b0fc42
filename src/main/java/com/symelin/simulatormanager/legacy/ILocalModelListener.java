package com.symelin.simulatormanager.legacy;

/**
 * The ILocalModelListener interface specifies the required method signatures for
 * interaction between local models and controllers.
 */
public interface ILocalModelListener
{
    /**
     * When a source of data indicates a change, the listener will be informed
     * of the change. This listener may be another model, a controller, or a
     * view.
     * 
     * @param model -
     *            the local model that has changed.
     * @param whatChanged -
     *            a parameter to indicate what information has changed.
     */
    void modelChanged(LocalModel model, int whatChanged);
    
    /**
     * When a listener updates from the modelChanged() call, it executes the
     * waitForUpdate() to acknowledge that the update has finished.
     */
    void waitForUpdate();
}
