// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyManager): lists of DBSimProperty rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * Simulator properties: all of them, or those of one group.
 */
public class DBSimPropertyManager extends DataObjectManager<DBSimProperty> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every simulator property.
     */
    public DBSimPropertyManager() {
        super(DBSimProperty::new);
    }

    /**
     * Creates the list of the simulator properties of the group, loaded.
     * @param group the simulator property group.
     */
    public DBSimPropertyManager(DBSimPropertyGroup group) {
        super(DBSimProperty::new);
        addFilter("GROUP_ID", group.getGroupId());
        load();
    }

    /**
     * @return the shared list of all simulator properties (loaded on first use).
     */
    public static DBSimPropertyManager getReference() {
        return reference(DBSimPropertyManager.class, DBSimPropertyManager::new);
    }

    /**
     * @param index a position in the list.
     * @return the SimProperty row at that position.
     */
    public DBSimProperty getSimPropertyAt(int index) {
        return get(index);
    }
}
