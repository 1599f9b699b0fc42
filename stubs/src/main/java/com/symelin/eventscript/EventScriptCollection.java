// Stand-in for the maker's com.symelin.eventscript library (EventScriptCollection): the observable set of scripts of a scenario.
package com.symelin.eventscript;

import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The scripts of a scenario, in the order they were added, each once. Listeners are told of every
 * change with {@link Change#COLLECTION_CHANGED}.
 */
public class EventScriptCollection extends Model {

    /** The change events fired by this model. */
    public enum Change {
        /** Scripts were added or removed. */
        COLLECTION_CHANGED
    }

    private final List<Scriptlet> scriptlets = new ArrayList<>();

    @Override
    protected void onCreate() {
        // nothing to listen to
    }

    @Override
    protected void onDestroy() {
        // nothing to stop listening to
    }

    /**
     * @return a copy of the scripts, in the order they were added
     */
    public synchronized Collection<Scriptlet> getScriptlets() {
        return Collections.unmodifiableList(new ArrayList<>(scriptlets));
    }

    /**
     * @param aScriptlet a script
     * @return whether the collection holds it
     */
    public synchronized boolean contains(Scriptlet aScriptlet) {
        return scriptlets.contains(aScriptlet);
    }

    /**
     * Adds a script, unless the collection already holds it.
     *
     * @param aScriptlet the script
     */
    public void add(Scriptlet aScriptlet) {
        addAll(Collections.singleton(aScriptlet));
    }

    /**
     * Adds scripts, skipping those the collection already holds.
     *
     * @param aScriptlets the scripts
     */
    public void addAll(Collection<Scriptlet> aScriptlets) {
        boolean changed = false;
        synchronized (this) {
            for (Scriptlet s : aScriptlets) {
                if (!scriptlets.contains(Objects.requireNonNull(s))) {
                    scriptlets.add(s);
                    changed = true;
                }
            }
        }
        if (changed) {
            fireModelChangedEvent(Change.COLLECTION_CHANGED);
        }
    }

    /**
     * Removes a script.
     *
     * @param aScriptlet the script
     * @return whether the collection held it
     */
    public boolean remove(Scriptlet aScriptlet) {
        boolean removed;
        synchronized (this) {
            removed = scriptlets.remove(aScriptlet);
        }
        if (removed) {
            fireModelChangedEvent(Change.COLLECTION_CHANGED);
        }
        return removed;
    }

    @Override
    public synchronized String toString() {
        return "EventScriptCollection" + scriptlets;
    }
}
