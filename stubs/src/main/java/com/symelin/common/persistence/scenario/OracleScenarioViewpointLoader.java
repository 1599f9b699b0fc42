// Stand-in for the maker's com.symelin.common.persistence library (OracleScenarioViewpointLoader): a scenario's viewpoints in the database.
package com.symelin.common.persistence.scenario;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioViewpoint;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;

import java.util.Collection;

/**
 * Loads, saves and copies the viewpoints of a scenario (SCENARIO_VIEWPOINT rows) as documents.
 */
public interface OracleScenarioViewpointLoader {

    /**
     * @param aScenario a scenario
     * @return its viewpoints
     */
    Collection<ScenarioViewpoint> loadScenarioViewpoints(DBScenario aScenario);

    /**
     * Saves viewpoints as the (only) viewpoints of a scenario: loaded ones missing are deleted.
     * @param aScenarioId the scenario id
     * @param someViewpoints the viewpoints
     * @return true if saved
     */
    boolean saveScenarioViewpoints(int aScenarioId, Collection<ScenarioViewpoint> someViewpoints);

    /**
     * Saves the viewpoints for another scenario.
     * @param aScenarioId the id of the scenario to copy to
     * @param someViewpoints the viewpoints
     * @return true if saved
     */
    boolean copyScenarioViewpoints(int aScenarioId, Collection<ScenarioViewpoint> someViewpoints);

    /**
     * @return the viewpoints loaded
     */
    Collection<ScenarioViewpoint> getScenarioViewpoints();

    /**
     * @param aViewpointId a viewpoint id
     * @return the viewpoint with that id, or null
     */
    ScenarioViewpoint getScenarioViewpoint(int aViewpointId);

    /**
     * @param aViewpoint a viewpoint loaded or saved
     * @return its row, or null
     */
    DBScenarioViewpoint getDBScenarioViewpoint(ScenarioViewpoint aViewpoint);
}
