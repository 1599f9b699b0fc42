// Stand-in for the maker's com.symelin.common.dataobjects library (DBScenarioScript): event scripts of scenarios over JDBC (H2).
package com.symelin.common.dataobjects.scenario.eventscripting;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.foundation.DataObject;
import com.symelin.foundation.DataObjectManager;

/**
 * One event scriptlet of a scenario, kept as XML: table SCENARIO_SCRIPT.
 */
public class DBScenarioScript extends DataObject {

    /** The table. */
    public static final String TABLE = "SCENARIO_SCRIPT";

    /**
     * The scripts of one scenario.
     */
    public static class DBScenarioScriptManager extends DataObjectManager<DBScenarioScript> {

        private static final long serialVersionUID = 1L;

        /**
         * The scripts of a scenario, loaded.
         * @param scenario the scenario.
         */
        public DBScenarioScriptManager(DBScenario scenario) {
            super(DBScenarioScript::new);
            addFilter("SCENARIO_ID", scenario.getScenarioId());
            load();
        }
    }

    /**
     * An empty script row (saved as a new row).
     */
    public DBScenarioScript() {
        super(TABLE, "SCENARIO_SCRIPT_ID");
    }

    /**
     * @return the script id (key).
     */
    public int getScenarioScriptId() {
        return getInt("SCENARIO_SCRIPT_ID");
    }

    /**
     * @param value the script id (key).
     */
    public void setScenarioScriptId(int value) {
        set("SCENARIO_SCRIPT_ID", value);
    }

    /**
     * @return the scenario id.
     */
    public int getScenarioId() {
        return getInt("SCENARIO_ID");
    }

    /**
     * @param value the scenario id.
     */
    public void setScenarioId(int value) {
        set("SCENARIO_ID", value);
    }

    /**
     * @return the script name.
     */
    public String getScriptName() {
        return getString("SCRIPT_NAME");
    }

    /**
     * @param value the script name.
     */
    public void setScriptName(String value) {
        set("SCRIPT_NAME", value);
    }

    /**
     * @return the scriptlet serialised as XML.
     */
    public String getScriptXml() {
        return getString("SCRIPT_XML");
    }

    /**
     * @param value the scriptlet serialised as XML.
     */
    public void setScriptXml(String value) {
        set("SCRIPT_XML", value);
    }
}
