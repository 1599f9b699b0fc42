// Stand-in for the maker's com.symelin.eventscript GUI library (SelectTriggerEventDialog): picking the event a trigger watches.
package com.symelin.eventscript.gui.select;

import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.document.simproperty.SimProperty;

import java.awt.Window;
import java.util.function.Predicate;

/**
 * Lets the user pick the sim property (event) a trigger condition watches: any event of the database, or only
 * those that can trigger feature state links.
 */
public class SelectTriggerEventDialog extends AbstractSelectEventDialog<SimProperty> {

    /**
     * A dialog offering every event.
     *
     * @param aOwner the owner window
     * @param aTitle the title
     * @param aModal whether the dialog is modal
     * @param aAllowNone whether the user may confirm without selecting an event
     */
    public SelectTriggerEventDialog(Window aOwner, String aTitle, boolean aModal, boolean aAllowNone) {
        this(aOwner, aTitle, aModal, aAllowNone, row -> true);
    }

    private SelectTriggerEventDialog(Window aOwner, String aTitle, boolean aModal, boolean aAllowNone,
            Predicate<DBSimProperty> aCandidates) {
        super(aOwner, aTitle, aModal, aAllowNone, aCandidates);
    }

    /**
     * Creates a dialog offering only the events that can trigger feature state links.
     *
     * @param aOwner the owner window
     * @param aTitle the title
     * @param aModal whether the dialog is modal
     * @param aAllowNone whether the user may confirm without selecting an event
     * @return the dialog
     */
    public static SelectTriggerEventDialog newSelectFslTriggerEventDialog(Window aOwner, String aTitle, boolean aModal,
            boolean aAllowNone) {
        return new SelectTriggerEventDialog(aOwner, aTitle, aModal, aAllowNone, DBSimProperty::isFSLTrigger);
    }

    @Override
    SimProperty convert(SimProperty aSimProperty) {
        return aSimProperty;
    }
}
