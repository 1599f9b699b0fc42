package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.Collection;

/**
 * An importable data source for the import wizard
 */
interface IImportableDataSource {

	/**
	 * Set the scenario to be used as a data source
	 * @param src The scenario to be used as the source of data
	 * @param networksDiffer Whether the source scenario's track network differs from that of the scenario being edited
	 */
	void setSource(DBScenario src, boolean networksDiffer);
	
	/**
	 * Get the scenario document coming from the source selected by the user
	 * @return The scenario document (or NULL if none selected)
	 */
	Scenario getScenarioDocument();
	
	/**
	 * @return The scenario trains available from the source (i.e. the selected scenario)
	 */
	Collection<Pair<ScenarioTrain, SegmentPosition>> getScenarioTrains();
	
	/**
	 * @return The features available in the source (i.e. the selected scenario)
	 */
	Collection<FeatureData> getScenarioFeatures();

	/**
	 * @return The data from the source that can be selected - no duplicates wil be returned
	 */
	Collection<IImportableEntity<?>> getImportableEntities();
	
	/**
	 * @return The scriptlets from the source that can be selected - no duplicates wil be returned
	 */
	Collection<Scriptlet> getImportableScripts();
	
}
