// Stand-in for the maker's com.symelin.eventscript GUI library (IModelListenerHandler): views that attach and detach their model listeners.
package com.symelin.eventscript.gui;

/**
 * Implemented by views and controllers that listen to models: they register all of their listeners in
 * {@link #attachListeners()} and remove them again in {@link #detachListeners()}.
 */
public interface IModelListenerHandler {

    /** Registers this object's listeners with the models it observes. */
    void attachListeners();

    /** Removes this object's listeners from the models it observes. */
    void detachListeners();
}
