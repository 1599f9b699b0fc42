// Stand-in for the maker's com.symelin.eventscript GUI library (SimPropertyWrapper): a sim property shown by its localised name.
package com.symelin.eventscript.gui.edit.common.facade;

import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.gui.language.NaturalStringComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Wraps a {@link SimProperty} for display in lists and combo boxes, showing its localised display name.
 * Two wrappers are equal when they wrap equal sim properties.
 */
public final class SimPropertyWrapper {

    private final SimProperty simProperty;

    /**
     * @param aSimProperty the sim property to wrap
     */
    public SimPropertyWrapper(SimProperty aSimProperty) {
        simProperty = Objects.requireNonNull(aSimProperty);
    }

    /**
     * Wraps sim properties and sorts them by their localised names.
     *
     * @param aSimProperties the sim properties
     * @return the sorted wrappers
     */
    public static List<SimPropertyWrapper> asSortedList(Collection<? extends SimProperty> aSimProperties) {
        List<SimPropertyWrapper> wrappers = new ArrayList<>();
        for (SimProperty p : aSimProperties) {
            wrappers.add(new SimPropertyWrapper(p));
        }
        wrappers.sort(NaturalStringComparator.createNaturalComparator(SimPropertyWrapper::getLocalisedText));
        return wrappers;
    }

    /**
     * @return the wrapped sim property
     */
    public SimProperty getWrappedItem() {
        return simProperty;
    }

    /**
     * @return the localised display name of the sim property
     */
    public String getLocalisedText() {
        return SimPropertiesI18N.getText(simProperty.getDisplayName());
    }

    @Override
    public String toString() {
        return getLocalisedText();
    }

    @Override
    public boolean equals(Object aOther) {
        return aOther instanceof SimPropertyWrapper && simProperty.equals(((SimPropertyWrapper) aOther).simProperty);
    }

    @Override
    public int hashCode() {
        return simProperty.hashCode();
    }
}
