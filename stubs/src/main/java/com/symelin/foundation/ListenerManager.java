// Stand-in for the maker's com.symelin.foundation library (ListenerManager): a set of listeners of one model.
package com.symelin.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds listeners of one model, each for one change, and attaches or detaches them together.
 * Built with {@link Builder}.
 */
public final class ListenerManager implements IListenerManager {

    /** One listener of one change. */
    private static final class Entry {
        private final IModelListener listener;
        private final Enum<?> change;
        private final boolean notifyNow;

        Entry(IModelListener aListener, Enum<?> aChange, boolean aNotifyNow) {
            listener = aListener;
            change = aChange;
            notifyNow = aNotifyNow;
        }
    }

    private final IModel model;
    private final List<Entry> entries;
    private boolean attached = false;

    private ListenerManager(IModel aModel, List<Entry> aEntries) {
        model = aModel;
        entries = Collections.unmodifiableList(new ArrayList<>(aEntries));
    }

    /** {@inheritDoc} Listeners added with "notify now" are called at once. */
    @Override
    public synchronized void attachToModel() {
        if (attached) {
            return;
        }
        attached = true;
        for (Entry e : entries) {
            model.addModelListener(e.listener, e.change, e.notifyNow);
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void detachFromModel() {
        if (!attached) {
            return;
        }
        attached = false;
        for (Entry e : entries) {
            model.removeModelListener(e.listener, e.change);
        }
    }

    /**
     * Wraps each listener of a builder, e.g. {@code SwingModelListener::new}. Not generic, so that a raw
     * {@code Builder} still takes a constructor reference.
     */
    public interface Wrapper {
        /** @param listener the listener @return the listener that calls it */
        IModelListener wrap(IModelListener listener);
    }

    /**
     * Collects the listeners of a model.
     *
     * @param <M> the model type
     */
    public static final class Builder<M extends IModel> {
        private final M model;
        private final Wrapper wrapper;
        private final List<Entry> entries = new ArrayList<>();

        /**
         * @param aModel the model to listen to; listeners are called directly
         */
        public Builder(M aModel) {
            this(aModel, listener -> listener);
        }

        /**
         * @param aModel the model to listen to
         * @param aWrapper wraps each listener, e.g. {@code SwingModelListener::new}
         */
        public Builder(M aModel, Wrapper aWrapper) {
            model = Objects.requireNonNull(aModel);
            wrapper = Objects.requireNonNull(aWrapper);
        }

        /**
         * Adds a listener of one change.
         *
         * @param listener the listener
         * @param whatChanged the change
         * @param notifyNow whether to call the listener when it is attached
         * @return this builder
         */
        public Builder<M> add(IModelListener listener, Enum<?> whatChanged, boolean notifyNow) {
            entries.add(new Entry(wrapper.wrap(Objects.requireNonNull(listener)), Objects.requireNonNull(whatChanged),
                    notifyNow));
            return this;
        }

        /** @return the listener manager, not yet attached */
        public ListenerManager build() {
            return new ListenerManager(model, entries);
        }
    }
}
