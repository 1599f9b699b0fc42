// Stand-in for the maker's com.symelin.eventscript GUI library (SelectActionEventDialog): picking the event an action sets.
package com.symelin.eventscript.gui.select;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.StateBasedSimProperty;

import java.awt.Window;

/**
 * Lets the user pick the sim property (event) an action sets to one of its states: only events with states
 * are offered.
 */
public class SelectActionEventDialog extends AbstractSelectEventDialog<StateBasedSimProperty> {

    /**
     * @param aOwner the owner window
     * @param aTitle the title
     * @param aModal whether the dialog is modal
     * @param aAllowNone whether the user may confirm without selecting an event
     */
    public SelectActionEventDialog(Window aOwner, String aTitle, boolean aModal, boolean aAllowNone) {
        super(aOwner, aTitle, aModal, aAllowNone, DBSimProperty::hasState);
    }

    @Override
    StateBasedSimProperty convert(SimProperty aSimProperty) {
        return aSimProperty instanceof StateBasedSimProperty ? (StateBasedSimProperty) aSimProperty : null;
    }
}
