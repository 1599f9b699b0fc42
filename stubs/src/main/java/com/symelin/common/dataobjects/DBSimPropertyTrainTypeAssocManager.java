// Stand-in for the maker's com.symelin.common.dataobjects library (DBSimPropertyTrainTypeAssocManager): lists of DBSimPropertyTrainTypeAssoc rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The train types one simulator property applies to.
 */
public class DBSimPropertyTrainTypeAssocManager extends DataObjectManager<DBSimPropertyTrainTypeAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the train types of the simulator property, loaded.
     * @param simProperty the simulator property.
     */
    public DBSimPropertyTrainTypeAssocManager(DBSimProperty simProperty) {
        super(DBSimPropertyTrainTypeAssoc::new);
        addFilter("SIM_PROPERTY_ID", simProperty.getSimPropertyId());
        load();
    }

    /**
     * @param trainType a train type (may be null).
     * @return the loaded row of that train type, or null.
     */
    public DBSimPropertyTrainTypeAssoc getSimPropertyTrainTypeAssocByTrainType(DBTrainType trainType) {
        if (trainType == null) {
            return null;
        }
        for (DBSimPropertyTrainTypeAssoc assoc : this) {
            if (assoc.getTrainTypeId() == trainType.getPrimaryKey()) {
                return assoc;
            }
        }
        return null;
    }
}
