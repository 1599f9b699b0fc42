package com.symelin.simulatormanager.plugin;

/**
 * Plugin interface for plugins that want to edit scenario data.
 */
public interface IScenarioPersistencePlugin
{
	/**
	 * Saves plugin specific data to the database.
	 * @param aScenarioId - the scenario id the data is associated with
	 * @param aSaveAsNew - true in case of a "saveAsNew", false otherwise
	 * @return success (true / false)
	 */
	boolean saveToDatabase(int aScenarioId, boolean aSaveAsNew);

	/**
	 * Deletes plugin specific data from the database.
	 * @param aScenarioId - the scenario id the data is associated with
	 * @return success (true / false)
	 */
	boolean deleteFromDatabase(int aScenarioId);
}
