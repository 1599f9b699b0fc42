package com.symelin.simulatormanager.legacy;

/**
 * The SimControllerListener class provides template methods for the inheriting
 * base classes to implement without having to create a pure virtual base
 * class.
 */
public abstract class SimControllerListener {

    /**
     * Creates a new instance of SimControllerListener
     */
    protected SimControllerListener() {
       super();
    }

    /**
     * Method to empty out any dated object references that might still linger
     * within this object's members.
     * @return false if the initialization fails.
     */
    public boolean initialize() {
        // The public entry point only delegates, so all initialisation work and its result come
        // from the subclass hook.
        return doInitialize();
    }

    /**
     * Allows dequeuing of events and other asynchronous business functions to
     * be performed cyclically.
     */
    public void manage() {
        // Called once per cycle; all the work is done in doManage().
        doManage();
    }

    /**
     * Method to clean up any references prior to this object being discarded.
     * This helps with the garbage collector.
     */
    public void terminate() {
        // Delegates to doTerminate(); nothing is cleared here.
        doTerminate();
    }

    /**
     * This is the protected specialized method that sub-classes need to
     * override.
     *
     * @return <code>true</code> if the initialization function was successful.<br>
     *      <code>false</code> otherwise.
     */
    protected abstract boolean doInitialize();

    /**
     * Abstract method declaration such that sub-classes may make any specialized
     * managing function required.
     */
    protected abstract void doManage();

    /**
     * Specialized part of the public terminate() method.
     * Inheriting classes may perform special tasks here.
     */
    protected abstract void doTerminate();
}
