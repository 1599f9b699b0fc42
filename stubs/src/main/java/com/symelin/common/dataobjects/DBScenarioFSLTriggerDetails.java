// Stand-in for the maker's com.symelin.common.dataobjects library (shared by the DBScenarioFSL*Trigger classes): the details row of a feature state link trigger (H2).
package com.symelin.common.dataobjects;

import com.symelin.foundation.DataObject;

/**
 * The details of a feature state link trigger, in the table of its kind, keyed by the trigger id of its
 * {@link DBScenarioFSLTriggerAssoc}.
 */
abstract class DBScenarioFSLTriggerDetails extends DataObject {

    /**
     * Creates an empty (new) row.
     * @param table the table of the trigger's kind.
     */
    DBScenarioFSLTriggerDetails(String table) {
        super(table, "TRIGGER_ID");
    }

    /**
     * Creates the details of the trigger, with its trigger id (load() then reads them).
     * @param table the table of the trigger's kind.
     * @param trigger the trigger.
     */
    DBScenarioFSLTriggerDetails(String table, DBScenarioFSLTriggerAssoc trigger) {
        this(table);
        setTriggerId(trigger.getTriggerId());
    }

    /**
     * @return the trigger id (that of its {@link DBScenarioFSLTriggerAssoc}).
     */
    public int getTriggerId() {
        return getInt("TRIGGER_ID");
    }

    /**
     * @param triggerId the trigger id (that of its {@link DBScenarioFSLTriggerAssoc}).
     */
    public void setTriggerId(int triggerId) {
        set("TRIGGER_ID", triggerId);
    }
}
