// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyStateAssocManager): lists of DBSimPropertyStateAssoc rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The states of one simulator property (see {@link #setParent(DBSimProperty)}).
 */
public class DBSimPropertyStateAssocManager extends DataObjectManager<DBSimPropertyStateAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty list; load() then loads nothing until a parent is set.
     */
    public DBSimPropertyStateAssocManager() {
        super(DBSimPropertyStateAssoc::new);
        setParent(null);
    }

    /**
     * Creates the list of the states of the simulator property (none if null), loaded.
     * @param simProperty the simulator property.
     */
    public DBSimPropertyStateAssocManager(DBSimProperty simProperty) {
        super(DBSimPropertyStateAssoc::new);
        setParent(simProperty);
        load();
    }

    /**
     * Makes load() load the states of another simulator property.
     * @param simProperty the simulator property (null: none).
     */
    public void setParent(DBSimProperty simProperty) {
        clearFilters();
        if (simProperty == null) {
            setWhere("1 = 0");
        } else {
            addFilter("SIM_PROPERTY_ID", simProperty.getSimPropertyId());
        }
    }

    /**
     * @param index a position in the list.
     * @return the SimPropertyStateAssoc row at that position.
     */
    public DBSimPropertyStateAssoc getSimPropertyStateAssocAt(int index) {
        return get(index);
    }
}
