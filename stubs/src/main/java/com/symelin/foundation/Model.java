// Stand-in for the maker's com.symelin.foundation library (Model): an observable model base class.
package com.symelin.foundation;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of observable models. Subclasses fire change events with {@link #fireModelChangedEvent(Enum)};
 * listeners registered for that change, or for all changes, are called in order of registration.
 */
public abstract class Model implements IModel {

    /** One listener registration; a null change means all changes. */
    private static final class Registration {
        private final IModelListener listener;
        private final Enum<?> change;

        Registration(IModelListener aListener, Enum<?> aChange) {
            listener = aListener;
            change = aChange;
        }

        boolean matches(Enum<?> aChange) {
            return change == null || change == aChange;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private boolean created = false;

    protected Model() {
    }

    /** Called once by {@link #create()}: the model should start its own listening here. */
    protected abstract void onCreate();

    /** Called once by {@link #destroy()}: the model should stop its own listening here. */
    protected abstract void onDestroy();

    /** {@inheritDoc} */
    @Override
    public synchronized void create() {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void destroy() {
        if (created) {
            created = false;
            onDestroy();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addModelListener(IModelListener listener, Enum<?> whatChanged, boolean notifyNow) {
        Objects.requireNonNull(listener, "listener");
        Objects.requireNonNull(whatChanged, "whatChanged");
        register(listener, whatChanged);
        if (notifyNow) {
            listener.update(this, whatChanged);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addModelListener(IModelListener listener, boolean notifyNow) {
        Objects.requireNonNull(listener, "listener");
        register(listener, null);
        if (notifyNow) {
            listener.update(this, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void removeModelListener(IModelListener listener, Enum<?> whatChanged) {
        registrations.removeIf(r -> r.listener == listener && r.change == whatChanged);
    }

    /** {@inheritDoc} */
    @Override
    public void removeModelListener(IModelListener listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    /**
     * Tells every listener of the given change, and every listener of all changes, that it happened.
     *
     * @param whatChanged the change
     */
    protected void fireModelChangedEvent(Enum<?> whatChanged) {
        for (Registration r : registrations) {
            if (r.matches(whatChanged)) {
                r.listener.update(this, whatChanged);
            }
        }
    }

    /** Reloads the model's data from its source; a model that has one overrides it. */
    public void refreshData() {
    }

    /**
     * Tells the listeners of all changes that the model changed, without naming the change
     * (they receive a null change). For models that have no change kinds.
     */
    protected void fireModelChangedEvent() {
        for (Registration r : registrations) {
            if (r.change == null) {
                r.listener.update(this, null);
            }
        }
    }

    private synchronized void register(IModelListener listener, Enum<?> whatChanged) {
        for (Registration r : registrations) {
            if (r.listener == listener && r.change == whatChanged) {
                return;
            }
        }
        registrations.add(new Registration(listener, whatChanged));
    }
}
