// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyGroupManager): lists of DBSimPropertyGroup rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All simulator property groups.
 */
public class DBSimPropertyGroupManager extends DataObjectManager<DBSimPropertyGroup> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every simulator property group.
     */
    public DBSimPropertyGroupManager() {
        super(DBSimPropertyGroup::new);
    }

    /**
     * @param index a position in the list.
     * @return the SimPropertyGroup row at that position.
     */
    public DBSimPropertyGroup getSimPropertyGroupAt(int index) {
        return get(index);
    }
}
