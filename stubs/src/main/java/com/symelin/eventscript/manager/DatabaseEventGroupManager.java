// Stand-in for the maker's com.symelin.eventscript library (DatabaseEventGroupManager): the sim property groups of the database.
package com.symelin.eventscript.manager;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyGroup;
import com.symelin.common.dataobjects.DBSimPropertyGroupManager;
import com.symelin.common.dataobjects.DBSimPropertyManager;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of the sim property groups (event groups) of the database, each with its sim properties as
 * documents (from {@link DatabaseEventManager}).
 */
public final class DatabaseEventGroupManager extends Model {

    /** The change events fired by this model. */
    public enum Change {
        /** The groups were reloaded. */
        DATA_REFRESHED
    }

    private static DatabaseEventGroupManager instance;

    private final Map<DBSimPropertyGroup, List<SimProperty>> groups = new LinkedHashMap<>();

    private DatabaseEventGroupManager() {
    }

    /**
     * @return the manager, loaded on first use
     */
    public static synchronized DatabaseEventGroupManager getInstance() {
        if (instance == null) {
            instance = new DatabaseEventGroupManager();
            instance.create();
        }
        return instance;
    }

    @Override
    protected void onCreate() {
        refreshData();
    }

    @Override
    protected synchronized void onDestroy() {
        groups.clear();
    }

    /**
     * Reloads the groups from the database; the sim properties are those currently known to
     * {@link DatabaseEventManager} (refresh that one first).
     */
    public void refreshData() {
        DBSimPropertyGroupManager rows = new DBSimPropertyGroupManager();
        rows.load();
        DatabaseEventManager properties = DatabaseEventManager.getInstance();
        synchronized (this) {
            groups.clear();
            for (DBSimPropertyGroup group : rows) {
                List<SimProperty> members = new ArrayList<>();
                DBSimPropertyManager rowsOfGroup = group.getSimProperties();
                rowsOfGroup.load();
                for (DBSimProperty row : rowsOfGroup) {
                    SimProperty p = properties.getSimProperty(row);
                    if (p != null) {
                        members.add(p);
                    }
                }
                groups.put(group, Collections.unmodifiableList(members));
            }
        }
        fireModelChangedEvent(Change.DATA_REFRESHED);
    }

    /**
     * @return the groups, in database order
     */
    public synchronized List<DBSimPropertyGroup> getGroups() {
        return Collections.unmodifiableList(new ArrayList<>(groups.keySet()));
    }

    /**
     * @param aGroup a group
     * @return its sim properties, empty if the group is unknown
     */
    public synchronized List<SimProperty> getSimProperties(DBSimPropertyGroup aGroup) {
        return groups.getOrDefault(aGroup, Collections.emptyList());
    }
}
