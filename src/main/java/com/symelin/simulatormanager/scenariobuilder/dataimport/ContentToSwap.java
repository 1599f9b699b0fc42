package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.ISimPropertyUsage;
import com.symelin.eventscript.clone.ScenarioTrainScriptInfo;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/** A sub-set of a source scenario's child content that can be swapped into this one */
final class ContentToSwap implements IMappableContent {
	
	/** The entire mappable content */
	private final IMappableContent source;
	/** Filter of elements to include */
	private final Collection<ClassAndTextKey> filter;
	/** The scenario train elements to include */
	private final Set<ScenarioTrainScriptInfo> mappableScenarioTrains;
	/** The scenario feature elements to include */
	private final Map<FeatureData, Set<FeatureTypeStateData>> mappableScenarioFeatures;
	/** The scenario viewpoint elements to include */
	private final Set<ScenarioViewpoint> mappableScenarioViewpoints;
	
	/**
	 * Create the sub-set
	 * @param aSource The entire mappable content
	 * @param aFilter The elements to include as a collection of entities
	 */
	ContentToSwap(IMappableContent aSource, Collection<IImportableEntity<?>> aFilter) {
		source = Objects.requireNonNull(aSource);
		// An empty filter leaves the trains, features and viewpoints below all empty; contains
		// scans this list once per source element.
		filter = aFilter.stream().map(IImportableEntity::getScriptMapKey).collect(Collectors.toList());
		// A train is kept only when the key built from its scenario train matches a selected
		// entity's script map key.
		mappableScenarioTrains = source.getMappableScenarioTrains().stream()
				.filter(t -> filter.contains(ScenarioTrainImportUtils.createKey(t.getScenarioTrain())))
				.collect(Collectors.toSet());
		Map<FeatureData, Set<FeatureTypeStateData>> mappableFeatureStates = source.getMappableFeatureStates();
		// Keys come from a map, so toMap never sees duplicates; each kept feature keeps its full
		// state set from the source.
		mappableScenarioFeatures = mappableFeatureStates.entrySet().stream()
				.filter(e -> filter.contains(ScenarioFeatureImportUtils.createKey(e.getKey())))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		mappableScenarioViewpoints = source.getMappableViewpoints().stream()
				.filter(v -> filter.contains(ScenarioViewpointImportUtils.createKey(v)))
				.collect(Collectors.toSet());
	}
	
	/** Whether the source has mappable content */
	@Override public boolean hasMappableContent() { return source.hasMappableContent(); }

	/** The bindable simproperties */
	@Override public Map<StateBasedSimProperty, Set<SimPropertyState>> getMappableSimPropertyStates() { return source.getMappableSimPropertyStates(); }

	/**
	 * Sim property states and usage and vehicles pass through unfiltered. Only trains, features
	 * and viewpoints are narrowed, and segment positions and elapsed times are always empty.
	 */
	@Override public Map<StateBasedSimProperty, ISimPropertyUsage> getMappableSimPropertyUsage() { return source.getMappableSimPropertyUsage(); }
	
	/** The bindable features */
	@Override public Map<FeatureData, Set<FeatureTypeStateData>> getMappableFeatureStates() { return mappableScenarioFeatures; }
	
	/** The bindable scenario trains */
	@Override public Set<ScenarioTrainScriptInfo> getMappableScenarioTrains() { return mappableScenarioTrains; }

	/** The bindable vehicle numbers */
	@Override public Map<ScenarioTrain, Set<Integer>> getMappableVehicles() { return source.getMappableVehicles(); }

	/** The bindable segment positions - none */
	@Override public Set<SegmentPosition> getMappableSegmentPositions() { return Collections.emptySet(); }

	/** The bindable elapsed times - none */
	public Set<Long> getMappableElapsedTimes() { return Collections.emptySet(); }

	/** The bindable viewpoints */
	@Override public Set<ScenarioViewpoint> getMappableViewpoints() { return mappableScenarioViewpoints; }
	
}
