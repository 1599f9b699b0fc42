// Stand-in for the maker's com.symelin.common.dataobjects library (DBSegmentFeatureAssocOrientation): the SEGMENT_FEATURE_ASSOC_ORIENTATION table (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The directions of travel in which a feature placed on a segment applies (a fixed table of three rows).
 */
public class DBSegmentFeatureAssocOrientation extends DataObject {

    /** The table. */
    public static final String TABLE = "SEGMENT_FEATURE_ASSOC_ORIENTATION";

    /**
     * Creates an empty (new) row.
     */
    public DBSegmentFeatureAssocOrientation() {
        super(TABLE, "ORIENTATION_ID");
    }

    /** The feature applies to travel from the segment's alpha end to its beta end. */
    public static final int ORIENTATION_ID_ALPHA_TO_BETA = 1;

    /** The feature applies to travel from the segment's beta end to its alpha end. */
    public static final int ORIENTATION_ID_BETA_TO_ALPHA = 2;

    /** The feature applies in both directions. */
    public static final int ORIENTATION_ID_BIDIRECTIONAL = 3;
}
