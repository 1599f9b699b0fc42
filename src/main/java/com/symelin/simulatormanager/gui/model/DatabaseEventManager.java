/*
 * Keeps one shared in-memory list of event records copied from the DBSimPropertyManager reference,
 * and tells model listeners each time the list is rebuilt. getInstance builds the single instance
 * and calls create(); onCreate takes the manager reference and fills the list. refreshData reloads
 * the manager before copying, and getFeatureStateLinkingEvents returns a read-only, filtered view
 * of the list. onDestroy drops the list and clears the instance, so the next getInstance builds a
 * new one.
 */
package com.symelin.simulatormanager.gui.model;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyManager;
import com.symelin.foundation.Model;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A class that manages the contents of the EVENT table
 */
public class DatabaseEventManager extends Model {
    /**
     * Static lock, so clearing, refilling and announcing the list happen as one step.
     */
    private static Object mutex = new Object();
    private static DatabaseEventManager instance = null;
    private DBSimPropertyManager dbEventManager = null;
    private List<DBSimProperty> events;

    private DatabaseEventManager() {
    }

    public static synchronized DatabaseEventManager getInstance() {
        if (instance == null) {
            instance = new DatabaseEventManager();
            instance.create();
        }
        return instance;
    }

    public List<DBSimProperty> getFeatureStateLinkingEvents() {
        // Only records whose isFSLTrigger is true are kept, and callers cannot modify the returned
        // list.
        return Collections.unmodifiableList(Functional.filter(events, new IUnaryPredicate<DBSimProperty>() {
            @Override
            public boolean evaluate(DBSimProperty o) {
                return o.isFSLTrigger();
            }
        }));
    }

    public void refreshData() {
        // Reloading first means the copy below reflects the current table contents, not the
        // manager's earlier load.
        dbEventManager.reload();
        refreshInternalData();
    }

    private void refreshInternalData() {
        synchronized (mutex) {
            events.clear();

            Iterator<DBSimProperty> iter = dbEventManager.iterator();
            DBSimProperty dbEvent;
            while (iter.hasNext()) {
                dbEvent = iter.next();
                events.add(dbEvent);
            }
            fireModelChangedEvent();
        }
    }

    @Override
    protected void onCreate() {
        dbEventManager = DBSimPropertyManager.getReference();
        events = new ArrayList<DBSimProperty>();
        refreshInternalData();
    }

    @Override
    protected void onDestroy() {
        events.clear();
        events = null;
        dbEventManager = null;
        instance = null;
    }
}
