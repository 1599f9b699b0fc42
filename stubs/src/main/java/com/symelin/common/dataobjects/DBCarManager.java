// Stand-in for the maker's com.symelin.common.dataobjects library (DBCarManager): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * All cars.
 */
public class DBCarManager extends DataObjectManager<DBCar> {

    private static final long serialVersionUID = 1L;

    /**
     * All cars (call load()).
     */
    public DBCarManager() {
        super(DBCar::new);
        setOrderBy("CAR_ID");
    }

    /**
     * @return the shared list of all cars, loaded on first use (reload() to refresh it).
     */
    public static DBCarManager getReference() {
        return reference(DBCarManager.class, DBCarManager::new);
    }
}
