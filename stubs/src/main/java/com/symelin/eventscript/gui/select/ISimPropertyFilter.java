// Stand-in for the maker's com.symelin.eventscript GUI library (ISimPropertyFilter): narrows the events offered for selection.
package com.symelin.eventscript.gui.select;

import com.symelin.common.dataobjects.DBSimProperty;

import java.util.List;

/**
 * Narrows the sim properties (events) an event selection dialog offers.
 */
@FunctionalInterface
public interface ISimPropertyFilter {

    /**
     * @param aSimProperties the candidate sim properties
     * @return those that pass the filter, in the same order
     */
    List<DBSimProperty> filter(List<DBSimProperty> aSimProperties);
}
