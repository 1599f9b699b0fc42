// Stand-in for the maker's com.symelin.foundation library (IModelListener): the model change callback.
package com.symelin.foundation;

/**
 * Receives notice of a change to a {@link Model}.
 */
@FunctionalInterface
public interface IModelListener {

    /**
     * Called when the model changes.
     *
     * @param model the model that changed
     * @param whatChanged the change; null when a listener of all changes is notified on registration
     */
    void update(Model model, Enum<?> whatChanged);
}
