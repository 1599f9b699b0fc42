/*
 * Permits every scenario operation and grants full access to every tab, using the database
 * managers only to supply the selectable lists. Scenario types are loaded once at construction,
 * whereas scenarios are reloaded on each request.
 */
package com.symelin.simulatormanager.plugin;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioManager;
import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.common.dataobjects.DBScenarioTypeManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

import java.util.Collection;
import java.util.Collections;

/**
 * This implementation is used when no privileges should be defined on the
 * list of user-selectable scenarios and scenario types in the Scenario Builder.
 */
public class UnrestrictedScenarioBuilderRules implements IScenarioBuilderRules
{
	private DBScenarioManager dbScenarioManager = new DBScenarioManager();
	private DBScenarioTypeManager dbScenarioTypeManager = new DBScenarioTypeManager();
	
	public UnrestrictedScenarioBuilderRules()
	{
		dbScenarioTypeManager.load();
	}
	
	@Override
	public Collection<DBScenario> userSelectableScenarios()
	{
		// Each call reloads first, so the read-only view it returns works from freshly reloaded
		// scenario data.
		dbScenarioManager.reload();
		return Collections.unmodifiableCollection(dbScenarioManager);
	}

	@Override
	public Collection<DBScenarioType> userSelectableScenarioTypes(ScenarioModel aScenario)
	{
		// The types are not reloaded after construction; when none were loaded, an empty list is
		// returned in place of the manager.
		return (dbScenarioTypeManager.isEmpty()? Collections.emptyList() : dbScenarioTypeManager);
	}

	@Override
	public Permission tabPermissions(String aTabName, ScenarioModel aScenario)
	{
		return Permission.FULL;
	}

	@Override
	public Result allowSave(ScenarioModel aScenario)
	{
		// Result.allowed() returns one shared instance with no popup title or message.
		return Result.allowed();
	}

	@Override
	public Result allowSaveAsNew(ScenarioModel aScenario)
	{
		return Result.allowed();
	}

	@Override
	public Result allowDelete(ScenarioModel aScenario)
	{
		return Result.allowed();
	}
}
