// Stand-in for the maker's com.symelin.foundation library (IListenerManager): attaching a set of listeners in one go.
package com.symelin.foundation;

/**
 * Something that holds model listeners and can attach or detach them all together.
 */
public interface IListenerManager {

    /** Registers all listeners with their model(s). */
    void attachToModel();

    /** Removes all listeners from their model(s). */
    void detachFromModel();
}
