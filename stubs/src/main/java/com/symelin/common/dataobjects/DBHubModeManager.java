// Stand-in for the maker's com.symelin.common.dataobjects library (DBHubModeManager): lists of DBHubMode rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All hub modes.
 */
public class DBHubModeManager extends DataObjectManager<DBHubMode> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads every hub mode.
     */
    public DBHubModeManager() {
        super(DBHubMode::new);
    }
}
