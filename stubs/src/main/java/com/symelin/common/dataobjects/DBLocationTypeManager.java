// Stand-in for the maker's com.symelin.common.dataobjects library (DBLocationTypeManager): lists of DBLocationType rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All location types.
 */
public class DBLocationTypeManager extends DataObjectManager<DBLocationType> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every location type.
     */
    public DBLocationTypeManager() {
        super(DBLocationType::new);
    }
}
