// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioHistory): scenario edit history over JDBC (H2).
package com.symelin.common.dataobjects.scenario;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.foundation.DataObject;
import com.symelin.foundation.DataObjectManager;

import java.util.Date;

/**
 * One edit of a scenario (who, when, which version, how): table SCENARIO_HISTORY, written with the
 * typed columns below.
 */
public class DBScenarioHistory extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_HISTORY";
    /** The key. */
    public static final Column<Integer> SCHI_SCENARIOHISTORY_ID = new Column<>("SCHI_SCENARIOHISTORY_ID", Integer.class);
    /** The scenario id. */
    public static final Column<Integer> SCEN_SCENARIO_ID = new Column<>("SCEN_SCENARIO_ID", Integer.class);
    /** The scenario name at the time of the edit. */
    public static final Column<String> SCEN_DESCRIPTION = new Column<>("SCEN_DESCRIPTION", String.class);
    /** The scenario version made by the edit. */
    public static final Column<Integer> SCEN_SCENARIO_VERSION = new Column<>("SCEN_SCENARIO_VERSION", Integer.class);
    /** The last name of the editing user. */
    public static final Column<String> SUS_LASTNAME = new Column<>("SUS_LASTNAME", String.class);
    /** The first name of the editing user. */
    public static final Column<String> SUS_FIRSTNAME = new Column<>("SUS_FIRSTNAME", String.class);
    /** When the edit was saved. */
    public static final Column<Date> SCHI_TIMESTAMP = new Column<>("SCHI_TIMESTAMP", Date.class);
    /** The kind of edit (see DBEditType). */
    public static final Column<Integer> EDTY_EDITTYPE_ID = new Column<>("EDTY_EDITTYPE_ID", Integer.class);

    /**
     * The history of one scenario, oldest edit first.
     */
    public static class DBScenarioHistoryManager extends DataObjectManager<DBScenarioHistory> {

        private static final long serialVersionUID = 1L;

        /**
         * The history of a scenario, loaded.
         * @param scenario the scenario.
         */
        public DBScenarioHistoryManager(DBScenario scenario) {
            super(DBScenarioHistory::new);
            setOrderBy("SCHI_TIMESTAMP, SCHI_SCENARIOHISTORY_ID");
            addFilter(SCEN_SCENARIO_ID.getName(), scenario.getScenarioId());
            load();
        }
    }

    /**
     * An empty history row (saved as a new row).
     */
    public DBScenarioHistory() {
        super(TABLE, SCHI_SCENARIOHISTORY_ID.getName());
    }
}
