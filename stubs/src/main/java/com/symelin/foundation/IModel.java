// Stand-in for the maker's com.symelin.foundation library (IModel): the observable model contract.
package com.symelin.foundation;

/**
 * An observable model: listeners register for one change or for all changes.
 */
public interface IModel {

    /** Brings the model into use (calls its creation hook once). */
    void create();

    /** Takes the model out of use (calls its destruction hook once). */
    void destroy();

    /**
     * Registers a listener for one kind of change.
     *
     * @param listener the listener
     * @param whatChanged the change to listen for
     * @param notifyNow whether to call the listener at once with that change
     */
    void addModelListener(IModelListener listener, Enum<?> whatChanged, boolean notifyNow);

    /**
     * Registers a listener for every change.
     *
     * @param listener the listener
     * @param notifyNow whether to call the listener at once (with a null change)
     */
    void addModelListener(IModelListener listener, boolean notifyNow);

    /** Removes a listener's registration for one kind of change. */
    void removeModelListener(IModelListener listener, Enum<?> whatChanged);

    /** Removes every registration of a listener. */
    void removeModelListener(IModelListener listener);
}
