package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.eventscript.clone.MappableContent;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Defines an interface that can be used to interact with an import wizard
 */
interface IImportWizardView {

	/**
	 * Request a scenario selection
	 * @param localScenarioTrackId The track network id of the scenario being edited
	 */
	void requestScenarioSelection(int localScenarioTrackId);
	
	/**
	 * Supply the source scenario. Used when the import mechanism is scenario based and
	 * not content based
	 * @param source The source scenario document
	 * @param srcScenarioTrains Mapped trains within the scenario document
	 * @param scenarioFeatures Mapped features within the scenario document
	 */
	void setSourceScenario(
			Scenario source,
			Collection<Pair<ScenarioTrain, SegmentPosition>> srcScenarioTrains,
			Collection<FeatureData> scenarioFeatures);
	
	/**
	 * Offer a number of entities for import into the scenario
	 * @param entities The entities offered for import
	 * @param singleType Single type of data - if NULL, it's multiple.
	 */
	void offerEntitiesForImport(Collection<IImportableEntity<?>> entities, @Nullable IEntityType singleType);

	/**
	 * Offer a number of scripts for import into the scenario
	 * @param scriptlets The scripts offered for import
	 * @param asDependency true if the scripts are offered because they are associated with the entities selected for import, false if they are offered for selection in their own right
	 */
	void offerScriptsForImport(Collection<Scriptlet> scriptlets, boolean asDependency);
	
	/**
	 * Offer a selection from the specified entities for import into the scenario based
	 * on the script shown on the previous screens
	 * @param selectable The group of entities to select from
	 * @param selected The subset of entities that have been selected for import
	 */
	void offerEntitiesUsedInScriptsForImport(Collection<IImportableEntity<?>> selectable, Collection<IImportableEntity<?>> selected);
	
	/** Alert the user to the fact that no selection has been made */
	void alertNoSelections();
	
	/** Request the user manually sign off on their selections */
	void requestToConfirmSelections();
	
	/** 
	 * Prompt the user for substitutes for a given collection of selections
	 * @param sourceData A source of data from which a substitution can be made (NULL if there's no source data)
	 * @param requiredSubs The missing entities that require substitutions
	 */
	void promptForSubstitutes(MappableContent sourceData, Collection<IImportableEntity<?>> requiredSubs);
	
	/**
	 * Request permission to automatically import all missing content
	 * @param requiredSubs The missing elements required
	 */
	boolean requestAutomaticImport(Collection<IImportableEntity<?>> requiredSubs);
	
	/** Dispose the view */
	void dispose();
	
}
