// Stand-in for the maker's com.symelin.eventscript GUI library (SimPropertyStateWrapper): a sim property state shown by its localised name.
package com.symelin.eventscript.gui.edit.common.facade;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.gui.language.NaturalStringComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Wraps a {@link SimPropertyState} for display in lists and combo boxes, showing its localised name.
 * Two wrappers are equal when they wrap equal states.
 */
public final class SimPropertyStateWrapper {

    private final SimPropertyState state;

    /**
     * @param aState the state to wrap
     */
    public SimPropertyStateWrapper(SimPropertyState aState) {
        state = Objects.requireNonNull(aState);
    }

    /**
     * Wraps states and sorts them by their localised names.
     *
     * @param aStates the states (null is treated as empty)
     * @return the sorted wrappers
     */
    public static List<SimPropertyStateWrapper> asSortedList(Collection<? extends SimPropertyState> aStates) {
        List<SimPropertyStateWrapper> wrappers = new ArrayList<>();
        if (aStates != null) {
            for (SimPropertyState s : aStates) {
                wrappers.add(new SimPropertyStateWrapper(s));
            }
        }
        wrappers.sort(NaturalStringComparator.createNaturalComparator(SimPropertyStateWrapper::getLocalisedText));
        return wrappers;
    }

    /**
     * @return the wrapped state
     */
    public SimPropertyState getWrappedItem() {
        return state;
    }

    /**
     * @return the localised name of the state
     */
    public String getLocalisedText() {
        return SimPropertiesI18N.getText(state.getName());
    }

    @Override
    public String toString() {
        return getLocalisedText();
    }

    @Override
    public boolean equals(Object aOther) {
        return aOther instanceof SimPropertyStateWrapper && state.equals(((SimPropertyStateWrapper) aOther).state);
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }
}
