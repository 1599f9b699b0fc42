// Stand-in for the maker's com.symelin.foundation library (SwingModelListener): delivers model changes on the Swing thread.
package com.symelin.foundation;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javax.swing.SwingUtilities;

/**
 * Wraps a listener so that it is called on the event dispatch thread, waiting for it to finish.
 */
public class SwingModelListener implements IModelListener {

    private final IModelListener delegate;

    /**
     * @param aDelegate the listener to call on the event dispatch thread
     */
    public SwingModelListener(IModelListener aDelegate) {
        delegate = Objects.requireNonNull(aDelegate);
    }

    /** {@inheritDoc} */
    @Override
    public void update(Model model, Enum<?> whatChanged) {
        if (SwingUtilities.isEventDispatchThread()) {
            delegate.update(model, whatChanged);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> delegate.update(model, whatChanged));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Model listener failed", e.getCause());
        }
    }
}
