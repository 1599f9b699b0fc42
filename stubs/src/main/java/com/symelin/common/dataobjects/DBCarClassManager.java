// Stand-in for the maker's com.symelin.common.dataobjects library (DBCarClassManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All car classes.
 */
public class DBCarClassManager extends DataObjectManager<DBCarClass> {

    private static final long serialVersionUID = 1L;

    /**
     * All car classes (call load()).
     */
    public DBCarClassManager() {
        super(DBCarClass::new);
        setOrderBy("CAR_CLASS_ID");
    }

    /**
     * @return the shared list of all car classes, loaded on first use.
     */
    public static DBCarClassManager getReference() {
        return reference(DBCarClassManager.class, DBCarClassManager::new);
    }
}
