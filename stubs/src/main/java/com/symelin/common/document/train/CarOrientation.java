// Stand-in for the maker's com.symelin.common.document library (CarOrientation): which way round a car runs.
package com.symelin.common.document.train;

/**
 * The orientation of a car in a consist: end 1 leading (1-2) or end 2 leading (2-1).
 */
public enum CarOrientation {
    /** End 1 leads. */
    _1_2,
    /** End 2 leads. */
    _2_1;

    /**
     * @param aCodeName an orientation code name such as "1-2" or "2-1"
     * @return the orientation it names; 1-2 unless the name starts with 2
     */
    public static CarOrientation fromCodeName(String aCodeName) {
        return aCodeName != null && aCodeName.trim().startsWith("2") ? _2_1 : _1_2;
    }
}
