package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.dataobjects.DBScenario;

/**
 * Provides contextual data that is used as part of a scenario import operation. There may be
 * additional contexts that do not provide this level of information.
 */
public interface IImportContext {

	/**
	 * Does this scenario qualify as a suitable source to import elements of the context
	 * @param source The source
	 * @return is the source valid?
	 */
	boolean scenarioSuitable(DBScenario source);
	
	/**
	 * Supply the importable elements to the import wizard 
	 * @param importWizard The import content wizard that can be used to select the element 
	 *   to import
	 */
	void offerImportableItems(ImportWizard importWizard);
	
}
