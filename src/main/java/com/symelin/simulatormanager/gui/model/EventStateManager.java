/*
 * Returns, for each event id, the states that event can take, each as an EventState built from the
 * database association rows. getEventStates loads the associations for an id once and stores the
 * list in associationCache. Each state record is resolved through getDBSimPropertyState, which
 * loads it once into stateCache. Both getEventState lookups search that cached list. All public
 * methods synchronize on the one instance, so the nested call from getEventStates into
 * getDBSimPropertyState re-enters the same lock.
 */
package com.symelin.simulatormanager.gui.model;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.dataobjects.DBSimPropertyStateAssoc;
import com.symelin.common.dataobjects.DBSimPropertyStateAssocManager;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that manages the associated event/state pairs
 */
public class EventStateManager {
    private static EventStateManager instance = null;

    // keyed by event id
    private Map<Integer, List<EventState>> associationCache = new HashMap<Integer, List<EventState>>();
    /**
     * Keyed by state id. Nothing in this class removes entries from either cache, so each record
     * is loaded at most once for the life of the instance.
     */
    private Map<Integer, DBSimPropertyState> stateCache = new HashMap<Integer, DBSimPropertyState>();

    private EventStateManager() {
    }

    public static synchronized EventStateManager getInstance() {
        if (instance == null) {
            instance = new EventStateManager();
        }
        return instance;
    }

    public synchronized EventState getEventState(int aEventId, final String stateStr) {
        return Functional.findIf(getEventStates(aEventId), new IUnaryPredicate<EventState>() {
            public boolean evaluate(EventState o) {
                // stateStr is the receiver, so a null stateStr throws once the list has an entry.
                // The first state whose display name matches is returned.
                return stateStr.equals(o.getDisplayString());
            }
        });
    }

    public synchronized EventState getEventState(int aEventId, final int aEventStateId) {
        return Functional.findIf(getEventStates(aEventId), new IUnaryPredicate<EventState>() {
            public boolean evaluate(EventState o) {
                return o.getEventStateId() == aEventStateId;
            }
        });
    }

    public synchronized List<EventState> getEventStates(int aEventId) {
        Integer integerEventId = Integer.valueOf(aEventId);
        List<EventState> result = associationCache.get(integerEventId);
        if (result == null) {
            result = new ArrayList<EventState>();

            // fetch underlying state (lazily)
            DBSimProperty event = new DBSimProperty();
            // Only the id is set, because this object just tells the association manager which
            // event's rows to load.
            event.setSimPropertyId(aEventId);
            DBSimPropertyStateAssocManager assocManager = new DBSimPropertyStateAssocManager(event);
            assocManager.load();
            // convert into list of EventState pairs
            for (DBSimPropertyStateAssoc eventStateAssoc : assocManager) {
                DBSimPropertyState dbEventState = getDBSimPropertyState(eventStateAssoc.getSimPropertyStateId());
                EventState eventState = new EventState(aEventId, dbEventState.getSimPropertyStateId(), dbEventState.getDisplayName());
                result.add(eventState);
            }

            // The list itself is cached and returned, so callers share it with later calls. An
            // event with no associations caches an empty list and is not reloaded.
            associationCache.put(integerEventId, result);
        }
        return result;
    }

    public synchronized DBSimPropertyState getDBSimPropertyState(int aEventStateId) {
        Integer integerId = Integer.valueOf(aEventStateId);
        DBSimPropertyState result = stateCache.get(integerId);
        if (result == null) {
            DBSimPropertyState newEventState = new DBSimPropertyState();
            newEventState.setSimPropertyStateId(aEventStateId);
            newEventState.load();
            result = newEventState;
            stateCache.put(integerId, result);
        }
        return result;
    }
}
