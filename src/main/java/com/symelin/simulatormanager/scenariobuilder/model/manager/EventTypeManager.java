package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyGroup;
import com.symelin.common.dataobjects.DBSimPropertyGroupManager;
import com.symelin.common.dataobjects.DBSimPropertyManager;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.common.dataobjects.DBSimPropertyStateAssoc;
import com.symelin.common.dataobjects.DBSimPropertyStateAssocManager;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Singleton cache of the event types (simulator properties) and event groups
 * loaded from the DB.
 */
public class EventTypeManager extends Model {

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static EventTypeManager instance = null;

    public static final int EVENTTYPE_EVENTS_CHANGED          = 1;
    public static final int EVENTTYPE_EVENTGROUPS_CHANGED     = 2;
    public static final int EVENTTYPE_EVENTSTATES_CHANGED     = 3;

    private Map<Integer, DBSimProperty>          eventTypes        = new HashMap<>();
    private Map<Integer, DBSimPropertyGroup>     eventGroups       = new HashMap<>();
    private Map<Integer, DBSimPropertyGroup>     scriptableEventGroups = new HashMap<>();
    private Map<Integer, DBSimProperty> scriptableEventTypes = new HashMap<>();
    private Map<Integer, DBSimProperty>          activationEventTypes   = new HashMap<>();

    private DBSimPropertyManager      dbEventManager;
    private DBSimPropertyGroupManager dbEventGroupManager;
    /**
     * Lock held while refreshData clears and refills the caches, so two refreshes cannot
     * interleave their clear and fill steps.
     */
    private Object                      mutex = new Object();

    private EventTypeManager() {}

    /**
     * Get singleton instance.
     *
     *
     *
     */
    public static synchronized EventTypeManager getInstance() {
        // Construction and create() both run under the class lock, and create() is called before
        // the instance is handed to any caller.
        if( instance == null ) {
            instance = new EventTypeManager();
            instance.create();
        }

        return instance;
    }

    /**
     * Get a list of all event types.
     *
     *
     *
     */
    public List<DBSimProperty> getEvents() {
        // Returns a snapshot: a later refreshData does not change a list already handed out. Order
        // follows HashMap iteration, not id order.
        return Collections.unmodifiableList(new ArrayList<DBSimProperty>(eventTypes.values()));
    }

    /**
     * Get a list of all scriptable event types.
     *
     */
    public List<DBSimProperty> getScriptableEvents() {
        return Collections.unmodifiableList(new ArrayList<>(scriptableEventTypes.values()));
    }


    /**
     * Get a list of all activation event types.
     *
     * @return an unmodifiable copy of the activation event types.
     *
     */
    public List<DBSimProperty> getActivationEvents() {
        return Collections.unmodifiableList(new ArrayList<>(activationEventTypes.values()));
    }

    /**
     * Get a list of all event groups.
     */
    public List<DBSimPropertyGroup> getEventGroups() {
        return Collections.unmodifiableList(new ArrayList<>(eventGroups.values()));
    }

    /**
     * Get a list of all scriptable event groups.
     */
    public List<DBSimPropertyGroup> getScriptableEventGroups() {
        return Collections.unmodifiableList(new ArrayList<>(scriptableEventGroups.values()));
    }


    /**
     * Get all event types for a group.
     *
     * @param group the group.
     * @return list of event types.
     *
     */
    public List<DBSimProperty> getEventsForGroup(DBSimPropertyGroup group) {
        ArrayList<DBSimProperty> subEvents = new ArrayList<>();
        group.load();

        DBSimPropertyManager etMan = group.getSimProperties();
        etMan.load();
        // A property id with no entry in the cache adds a null element, so callers must allow for
        // nulls in the result.
        for( int i=0; i<etMan.getCount(); i++ ) {
            subEvents.add(eventTypes.get(etMan.getSimPropertyAt(i).getSimPropertyId()));
        }
        return Collections.unmodifiableList( subEvents );
    }


    /**
     * Get all event states for an event.
     *
     * @param event the event.
     * @return list of event states.
     *
     */
    public List<DBSimPropertyState> getEventStates(DBSimProperty event) {
        List<DBSimPropertyState> states = new ArrayList<>();

        // The null check below only guards the debug trace. The association manager is built and
        // loaded from event whatever its value.
        DBSimPropertyStateAssocManager assocManager = new DBSimPropertyStateAssocManager(event);
        assocManager.load();

        if (event != null) {
            Tracer.getInstance().debugFmt("getEventStates() - simproperty = %s, states = %s", event.getSimPropertyName(), assocManager.getCount());
        }

        for (int i = 0; i < assocManager.getCount(); i++) {
            DBSimPropertyStateAssoc eventStateAssoc = assocManager.getSimPropertyStateAssocAt(i);
            // Each state is loaded on its own through getEventState, so there is one load per
            // association.
            states.add(getEventState(eventStateAssoc.getSimPropertyStateId()));
        }
        return Collections.unmodifiableList(states);
    }

    /**
     * Get all event states in Event Type Group (simulator property group)
     *
     * @param group the group.
     * @return list of event states.
     */

    public List<DBSimPropertyState> getEventStatesForGroup(DBSimPropertyGroup group)
    {
        ArrayList<DBSimPropertyState> subEventStates = new ArrayList<DBSimPropertyState>();
        // One manager is reused for every property. Each setParent and reload pair replaces the
        // previous property's associations.
        DBSimPropertyStateAssocManager eventAssocs = new DBSimPropertyStateAssocManager();

        DBSimPropertyManager etManager = group.getSimProperties();
        etManager.reload();
        int CNT = etManager.getCount();
        for(int i=0 ; i < CNT ;i++)
        {
            eventAssocs.setParent(etManager.getItemAt(i));
            eventAssocs.reload();

            //Iterate and do something with the assocs, but dont set the scen id, just state id
            for( DBSimPropertyStateAssoc ass : eventAssocs ) {
                              DBSimPropertyState state = new DBSimPropertyState();
                              state.setSimPropertyStateId(ass.getSimPropertyStateId());
                              state.reload();
                              subEventStates.add(state);
            }
        }

        return Collections.unmodifiableList(subEventStates);
    }

    /**
     * Get an event type by its id.
     *
     * @param aId the event type id.
     * @return the event type or null if not found.
     *
     */
    public DBSimProperty getEvent(int aId) {
        // Returns null for an id that was not present at the last refreshData.
        return eventTypes.get(new Integer(aId));
    }

    /**
     * Obtain an event state given it's id.
     *
     * @param eventStateId the event state id.
     * @return db object representing the event state.
     *
     */

    public DBSimPropertyState getEventState(int eventStateId) {
        // Not cached: every call builds and loads a new object.
        DBSimPropertyState eventState = new DBSimPropertyState();
        eventState.setSimPropertyStateId(eventStateId);
        eventState.load();
        return eventState;
    }

    /**
     * Get the group for an event.
     *
     * @param eventType the event type.
     * @return the event group.
     *
     */
    public DBSimPropertyGroup getEventGroupForEvent(DBSimProperty eventType) {
        // Returns null if the group id is not cached. A null eventType throws
        // NullPointerException.
        return eventGroups.get(new Integer(eventType.getGroupId()));
    }

    /**
     * Hook on model creation; initialize data manager and fetch data.
     *
     *
     */
    protected void onCreate() {
        // Both managers are created once here and reloaded by every refreshData.
        dbEventManager = new DBSimPropertyManager();
        dbEventGroupManager = new DBSimPropertyGroupManager();

        refreshData();
    }

    /**
     * Refresh the data cache
     */
    public void refreshData() {
        synchronized( mutex ) {
            eventTypes.clear();
            activationEventTypes.clear();

            dbEventManager.reload();
            for( int i=0; i<dbEventManager.getCount(); i++ ) {
                DBSimProperty event = dbEventManager.getSimPropertyAt(i);

                // If two rows share an id, the later one replaces the earlier.
                eventTypes.put(new Integer(event.getSimPropertyId()), event);
            }

            eventGroups.clear();
            scriptableEventTypes.clear();
            scriptableEventGroups.clear();
            dbEventGroupManager.reload();
            for( int i=0; i<dbEventGroupManager.getCount(); i++ ) {
                DBSimPropertyGroup group = dbEventGroupManager.getSimPropertyGroupAt(i);
                eventGroups.put(new Integer(group.getGroupId()), group);

            }

            // Listeners are notified only after both maps are rebuilt, and while the lock is still
            // held.
            fireModelChangedEvent();
        }
    }


    /**
     * Hook on model destruction. Clean objects.
     *
     *
     */
    protected void onDestroy() {
        // After this the maps are null, so getters and refreshData on this instance throw
        // NullPointerException. getInstance still returns it.
        eventTypes.clear();

        eventTypes = null;
        eventGroups.clear();
        eventGroups= null;
    }
}
