// Stand-in for the maker's com.symelin.foundation library (AsyncSwingModelListener): queues model changes onto the Swing thread.
package com.symelin.foundation;

import java.util.Objects;

import javax.swing.SwingUtilities;

/**
 * Wraps a listener so that it is called later on the event dispatch thread, without waiting.
 */
public class AsyncSwingModelListener implements IModelListener {

    private final IModelListener delegate;

    /**
     * @param aDelegate the listener to call on the event dispatch thread
     */
    public AsyncSwingModelListener(IModelListener aDelegate) {
        delegate = Objects.requireNonNull(aDelegate);
    }

    /** {@inheritDoc} */
    @Override
    public void update(Model model, Enum<?> whatChanged) {
        SwingUtilities.invokeLater(() -> delegate.update(model, whatChanged));
    }
}
