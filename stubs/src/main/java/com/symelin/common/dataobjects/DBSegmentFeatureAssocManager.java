// Stand-in for the maker's com.symelin.common.dataobjects library (DBSegmentFeatureAssocManager): lists of DBSegmentFeatureAssoc rows (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObjectManager;

/**
 * The segment placements of one feature.
 */
public class DBSegmentFeatureAssocManager extends DataObjectManager<DBSegmentFeatureAssoc> {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the list of the placements of the feature, loaded.
     * @param feature the feature.
     */
    public DBSegmentFeatureAssocManager(DBFeature feature) {
        super(DBSegmentFeatureAssoc::new);
        addDynamicFilter("FEATURE_ID", feature::getFeatureId);
        load();
    }

    /**
     * @param index a position in the list.
     * @return the SegmentFeatureAssoc row at that position.
     */
    public DBSegmentFeatureAssoc getSegmentFeatureAssocAt(int index) {
        return get(index);
    }

    /**
     * Adds a (new) placement to the list; saving it is up to the caller.
     * @param assoc the placement.
     */
    public void addObject(DBSegmentFeatureAssoc assoc) {
        add(assoc);
    }
}
