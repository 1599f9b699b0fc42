/*
 * Offers each viewpoint from the loader as an importable entity and, on import, adds a renamed
 * copy with a newly issued ID to the ViewpointsModel singleton, then flags the scenario manager.
 * Viewpoints carry no track position, and their availability test accepts every name.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static java.util.stream.Collectors.toList;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.persistence.scenario.OracleScenarioViewpointLoaderImpl;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointEditModel;
import com.symelin.simulatormanager.scenariobuilder.viewpoints.ViewpointsModel;

import java.text.MessageFormat;
import java.util.Collection;

final class ScenarioViewpointImportUtils {

	static final IEntityType SCENARIO_VIEWPOINT = IEntityType.of( t("Viewpoint"), t("Show Viewpoints"), "SCENARIO_VIEWPOINT" );
	

	static Collection<IImportableEntity<ScenarioViewpoint>> createImportableEntities(
			DBScenario source,
			OracleScenarioViewpointLoaderImpl viewpointLoader) {

		// MessageFormat formats the pose numbers by locale, for example Position=(1, 2, 3)
		// Heading=90 Pitch=0 Roll=0, and a value such as 1234.5 may show a grouping separator.
		return viewpointLoader.getScenarioViewpoints().stream()
				.map( v -> ImportUtils.asImportableEntity(
						SCENARIO_VIEWPOINT,
						v,
						createKey(v),
						v.getName(),
						MessageFormat.format(
							t("Position=({0}, {1}, {2}) Heading={3} Pitch={4} Roll={5}"),
							v.getX(), v.getY(), v.getZ(),
							v.getHeading(), v.getPitch(), v.getRoll()),
						n -> true,
						(n, p) -> importScenarioViewpoint(n, v) ) )
				.collect( toList() );
	}

	static ClassAndTextKey createKey(ScenarioViewpoint v) {
		return new ClassAndTextKey( ScenarioViewpoint.class, v.getName() );
	}

	static ScenarioViewpoint importScenarioViewpoint(String name, ScenarioViewpoint srcViewpoint) {
		
		final ScenarioManager scenarioManager = ScenarioManager.getInstance();
        final ViewpointsModel viewpoints = ViewpointsModel.getInstance();

        // The ID comes from ViewpointEditModel.nextId rather than from the source viewpoint, while
        // position and angles are copied unchanged.
        ScenarioViewpoint newViewpoint = new ScenarioViewpoint(
        		ViewpointEditModel.nextId(),
        		name,
        		srcViewpoint.getX(), srcViewpoint.getY(), srcViewpoint.getZ(),
        		srcViewpoint.getHeading(), srcViewpoint.getPitch(), srcViewpoint.getRoll() );
        viewpoints.addScenarioViewpoint( newViewpoint );
        scenarioManager.setViewpointAdded();
        return newViewpoint;
	}

	/**
	 * Throwing stops any instance from being made, reflection included.
	 */
	private ScenarioViewpointImportUtils() {
		throw new IllegalStateException("Helper class; cannot construct.");
	}

}
