/*
 * Collects the mappable content held by a MappableContentFsl into one mapping edit model per
 * original item, keyed by that item, so a replacement can be chosen for each feature, train, sim
 * property, segment position and elapsed time. The constructor builds every sub-model at once and
 * records each one in a single flat list. That list drives create, destroy, reset and user-data
 * checks in one fixed order. Trains take over the sim properties their scripts affect, so global
 * sim property models are built only for properties no train has claimed. createBulkEditXmlMap
 * reads the chosen mappings back into plain maps for a BulkEditMapFsl, and revalidate compares
 * each mapping with its original to see whether anything has changed.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.BulkEditMap;
import com.symelin.eventscript.gui.edit.clone.model.IBulkEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IFeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IValueCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.impl.FeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.impl.StateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.impl.ValueCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.common.model.impl.AbstractEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.functional.Pair;
import com.symelin.simulatormanager.scenario.plugin.importexport.remap.ConsistEditModel;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class BulkEditModelFsl extends AbstractEditModel implements IBulkEditModel
{
	/**
	 * Kept so that createBulkEditXmlMap can pass the same source content into the BulkEditMapFsl
	 * it builds.
	 */
	private final MappableContentFsl mappableContent;
	/**
	 * Global sim property models, built only for properties that no train's non-FSL states
	 * claimed; a lookup for any other property returns null.
	 */
	private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyModels = new HashMap<>();
	/**
	 * FSL sim property models, filtered against the same set of train-claimed properties as
	 * simPropertyModels.
	 */
	private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyFslModels = new HashMap<>();
	private final Map<FeatureData, IFeatureCloneMapEditModel> featureModels = new HashMap<>();
	/**
	 * Keyed by train name rather than by the train object, and filled only for simulated trains; a
	 * later train with the same name replaces the earlier entry.
	 */
	private final Map<String, ConsistEditModel> trainModels = new HashMap<>();
	private final Map<ScenarioTrain, ScenarioTrainPropertyMappingEditModel> scenarioTrainModels = new HashMap<>();
	private final Map<SegmentPosition, IValueCloneMapEditModel<SegmentPosition>> segmentPositionModels = new HashMap<>();
	private final Map<ScenarioViewpoint, IValueCloneMapEditModel<ScenarioViewpoint>> scenarioViewpointModels = new HashMap<>();
	private final Map<Long, IValueCloneMapEditModel<Long>> elapsedTimeModels = new HashMap<>();
	/**
	 * Holds every sub-model in the order the constructor adds them; lifecycle and user-data checks
	 * walk only this list, so a model left out of it is never created, reset or destroyed.
	 */
	private final Collection<IEditModel> allModels = new ArrayList<>();

	public BulkEditModelFsl(MappableContentFsl aMappableContent, boolean aResetToEmpty, ScenarioTrain newScenarioTrain) {
		setValidChangeEnum(IBulkEditModel.UpdateType.class);
		// Fails fast with NullPointerException on null content, before any sub-model is built.
		mappableContent = Objects.requireNonNull(aMappableContent);
		// create feature edit models for all mappable features
		for (Entry<FeatureData, Set<FeatureTypeStateData>> entry : aMappableContent.getMappableFeatureStates().entrySet()) {
			FeatureData feature = entry.getKey();
			featureModels.put(feature, new FeatureCloneMapEditModel(feature, entry.getValue(), aResetToEmpty));
		}
		// Features go into allModels first, ahead of trains, consists, sim properties, FSL sim
		// properties, segment positions and elapsed times, and every later loop over allModels
		// keeps this order.
		addModels(allModels, featureModels.values());
		// create sim property edit models for all mappable sim property states for trains
		Collection<StateBasedSimProperty> handledStates = new ArrayList<>();
		for (ScenarioTrainScriptInfo info : aMappableContent.getMappableScenarioTrains2()) {
			ScenarioTrain train = info.getScenarioTrain();
			Set<Integer> indicies = aMappableContent.getMappableVehicles(train);
			Map<StateBasedSimProperty, Set<SimPropertyState>> propertyStates = findPropertyStates(info);
			Map<StateBasedSimProperty, Set<SimPropertyState>> propertyFslStates = findFslPropertyStates(info);
			handledStates.addAll(propertyStates.keySet());
			ScenarioTrainPropertyMappingEditModel editModel = new ScenarioTrainPropertyMappingEditModel(train, indicies, propertyStates, propertyFslStates, aResetToEmpty);
			// Called even when newScenarioTrain is null; in that case the default vehicle mapping
			// below is skipped.
			editModel.setMappedScenarioTrain(newScenarioTrain);
			if (newScenarioTrain != null) {
				int newTrainCarCount = newScenarioTrain.getConsist().getCarCount();
				for (int i = 0; i < train.getConsist().getCarCount(); ++i) {
					// The default pairs each car with the same index in the new consist and falls
					// back to car 0 past its end; for example, 5 original cars into a 3-car
					// consist gives 0, 1, 2, 0, 0, and a new consist with no cars maps every car
					// to 0.
					editModel.setMappedVehicleIndex(i, (i < newTrainCarCount) ? i : 0);
				}
			}
			// If two infos carry equal trains, the model built later replaces the earlier one in
			// this map.
			scenarioTrainModels.put(train, editModel);
			if (train.isSimulated()) {
				trainModels.put(train.getName(), new ConsistEditModel(train.getName(), train.getConsist().getName()));
			}
		}
		addModels(allModels, scenarioTrainModels.values());
		addModels(allModels, trainModels.values());
		// create sim property edit models for all mappable sim property states not handled by a train
		for (Entry<StateBasedSimProperty, Set<SimPropertyState>> entry : aMappableContent.getMappableSimPropertyStates().entrySet()) {
			StateBasedSimProperty simProperty = entry.getKey();
			// Properties a train claimed are left to that train's
			// ScenarioTrainPropertyMappingEditModel, so getSimPropertyCloneMapEditModel returns
			// null for them.
			if (!handledStates.contains(simProperty)) {
				simPropertyModels.put(simProperty, new StateBasedSimPropertyCloneMapEditModel(simProperty, entry.getValue(), aResetToEmpty));
			}
		}
		addModels(allModels, simPropertyModels.values());
		// create sim property edit models for all mappable sim property states for FSL only
		for (Entry<StateBasedSimProperty, Set<SimPropertyState>> entry : aMappableContent.getMappableSimPropertyFslStates().entrySet()) {
			StateBasedSimProperty simProperty = entry.getKey();
			// Uses the same handledStates, which was filled only from the trains' non-FSL
			// properties, so a property a train reaches only through its FSL states still gets a
			// global model here.
			if (!handledStates.contains(simProperty)) {
				simPropertyFslModels.put(simProperty, new StateBasedSimPropertyCloneMapEditModel(simProperty, entry.getValue(), aResetToEmpty));
			}
		}
		addModels(allModels, simPropertyFslModels.values());
		// create segment position edit models for all mappable segment positions
		for (SegmentPosition pos : aMappableContent.getMappableSegmentPositions()) {
			segmentPositionModels.put(pos, new ValueCloneMapEditModel<>(pos, aResetToEmpty));
		}
		addModels(allModels, segmentPositionModels.values());
		// create elapsed time edit models for all mappable elapsed times
		for (Long time : aMappableContent.getMappableElapsedTimes()) {
			elapsedTimeModels.put(time, new ValueCloneMapEditModel<>(time, aResetToEmpty));
		}
		addModels(allModels, elapsedTimeModels.values());
	}

	private Map<StateBasedSimProperty, Set<SimPropertyState>> findPropertyStates(ScenarioTrainScriptInfo info) {
		// info::getReferencedStates supplies, for each property kept, the states that the train's
		// script references.
		return filterStateBased(info.getAffectedSimProperties(), info::getReferencedStates);
	}

	private Map<StateBasedSimProperty, Set<SimPropertyState>> findFslPropertyStates(ScenarioTrainScriptInfo info) {
		return filterStateBased(info.getAffectedFslSimProperties(), info::getReferencedFslStates);
	}

	private Map<StateBasedSimProperty, Set<SimPropertyState>> filterStateBased(Set<SimProperty> properties, Function<SimProperty, Set<SimPropertyState>> getStates) {
		// Keeps only StateBasedSimProperty instances and maps each to its states; an empty input
		// set gives an empty map, and Collectors.toMap throws NullPointerException if getStates
		// returns null for any property kept.
		return properties.stream().filter(p -> p instanceof StateBasedSimProperty).map(p -> (StateBasedSimProperty) p).collect(Collectors.toMap(Function.identity(), getStates));
	}

	private void addModels(Collection<IEditModel> dest, Collection<? extends IEditModel> models) {
		dest.addAll(models);
	}

	@Override
	protected void onCreate() {
		for (IEditModel model : allModels) {
			// Sub-models are created in allModels order, so features exist before trains, sim
			// properties, positions and elapsed times.
			model.create();
		}
	}

	@Override
	protected void onDestroy() {
		for (IEditModel model : allModels) {
			// Destroy walks the same order as create rather than the reverse.
			model.destroy();
		}
	}

	@Override
	protected void doReset() {
		for (IEditModel model : allModels) {
			// Resets each sub-model in place; the maps keep the same instances, so models already
			// handed out by the getters stay current.
			model.reset();
		}
	}

	@Override
	public IStateBasedSimPropertyCloneMapEditModel getSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty) {
		// Returns null for properties that were not mappable or that a train claimed.
		return simPropertyModels.get(aSimProperty);
	}

	@Override
	public Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyCloneMapEditModels() {
		// Returns a snapshot copy wrapped as unmodifiable, so callers cannot alter it and later
		// changes to the map do not show in it.
		return Collections.unmodifiableCollection(new ArrayList<>(simPropertyModels.values()));
	}

	@Override
	public IFeatureCloneMapEditModel getFeatureCloneMapEditModel(FeatureData aFeature) {
		return featureModels.get(aFeature);
	}

	@Override
	public Collection<IFeatureCloneMapEditModel> getFeatureCloneMapEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(featureModels.values()));
	}

	/**
	 * Returns the same models as getScenarioTrainCloneMapEditModels, but typed as the concrete
	 * class so callers can reach its FSL sim property sub-models.
	 */
	public Collection<ScenarioTrainPropertyMappingEditModel> getScenarioTrainMapFslEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(scenarioTrainModels.values()));
	}

	@Override
	public ScenarioTrainPropertyMappingEditModel getScenarioTrainMapEditModel(ScenarioTrain aScenarioTrain) {
		// Returns the same model as getScenarioTrainMapFslEditModel, or null for a train that was
		// not in the mappable content.
		return scenarioTrainModels.get(aScenarioTrain);
	}

	/**
	 * Returns null for unsimulated trains and for names the constructor never saw.
	 */
	public ConsistEditModel getTrainMapEditModel(String scenarioTrainName) {
		return trainModels.get(scenarioTrainName);
	}
	
	public Collection<ConsistEditModel> getTrainMapEditModels() {
		// Unlike the other collection getters, this returns the live HashMap values view without
		// copying or wrapping, so removing through it removes entries from trainModels.
		return trainModels.values();
	}

	public ScenarioTrainPropertyMappingEditModel getScenarioTrainMapFslEditModel(ScenarioTrain aScenarioTrain) {
		return scenarioTrainModels.get(aScenarioTrain);
	}

	@Override
	public Collection<IScenarioTrainCloneMapEditModel> getScenarioTrainCloneMapEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(scenarioTrainModels.values()));
	}

	@Override
	public IValueCloneMapEditModel<ScenarioViewpoint> getScenarioViewpointCloneMapEditModel(ScenarioViewpoint aScenarioViewpoint) {
		return scenarioViewpointModels.get(aScenarioViewpoint);
	}

	@Override
	public Collection<IValueCloneMapEditModel<ScenarioViewpoint>> getScenarioViewpointCloneMapEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(scenarioViewpointModels.values()));
	}

	@Override
	public IValueCloneMapEditModel<SegmentPosition> getSegmentPositionCloneMapEditModel(SegmentPosition aSegmentPosition) {
		return segmentPositionModels.get(aSegmentPosition);
	}

	@Override
	public Collection<IValueCloneMapEditModel<SegmentPosition>> getSegmentPositionCloneMapEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(segmentPositionModels.values()));
	}

	@Override
	public IValueCloneMapEditModel<Long> getElapsedTimeCloneMapEditModel(Long aTime) {
		return elapsedTimeModels.get(aTime);
	}

	@Override
	public Collection<IValueCloneMapEditModel<Long>> getElapsedTimeCloneMapEditModels() {
		return Collections.unmodifiableCollection(new ArrayList<>(elapsedTimeModels.values()));
	}

	@Override
	public BulkEditMap createBulkEditMap() {
		// Every call throws UnsupportedOperationException; callers here must use
		// createBulkEditXmlMap instead.
		throw new UnsupportedOperationException();
	}

	/**
	 * Reads the current choice from every sub-model into new maps on each call, so the result does
	 * not follow edits made after it is built.
	 */
	public BulkEditMapFsl createBulkEditXmlMap() {
		// sim property mapping
		Map<StateBasedSimProperty, StateBasedSimProperty> simPropertyMap = new HashMap<>();
		Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> simPropertyStateMap = new HashMap<>();
		for (Entry<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> entry : simPropertyModels.entrySet()) {
			StateBasedSimProperty simProperty = entry.getKey();
			IStateBasedSimPropertyCloneMapEditModel model = entry.getValue();
			simPropertyMap.put(simProperty, model.getMappedSimProperty());
			// Walks every state of the property, not only the mappable ones, and maps any unmapped
			// state to itself; for example, with states A and B where only A is mapped to C, the
			// result is (p,A)->C and (p,B)->B.
			for (SimPropertyState state : simProperty.getStates()) {
				SimPropertyState mappedState = model.getMappedSimPropertyState(state);
				if (mappedState == null) {
					mappedState = state;
				}
				simPropertyStateMap.put(new Pair<>(simProperty, state), mappedState);
			}
		}
		// FSL sim property mapping
		Map<StateBasedSimProperty, StateBasedSimProperty> simPropertyFslMap = new HashMap<>();
		Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> simPropertyFslStateMap = new HashMap<>();
		for (Entry<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> entry : simPropertyFslModels.entrySet()) {
			StateBasedSimProperty simProperty = entry.getKey();
			IStateBasedSimPropertyCloneMapEditModel model = entry.getValue();
			simPropertyFslMap.put(simProperty, model.getMappedSimProperty());
			// Same fallback as the global loop: an unmapped FSL state is recorded as mapping to
			// itself.
			for (SimPropertyState state : simProperty.getStates()) {
				SimPropertyState mappedState = model.getMappedSimPropertyState(state);
				if (mappedState == null) {
					mappedState = state;
				}
				simPropertyFslStateMap.put(new Pair<>(simProperty, state), mappedState);
			}
		}
		// feature mapping
		Map<FeatureData, FeatureData> featureMap = new HashMap<>();
		Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> featureStateMap = new HashMap<>();
		for (Entry<FeatureData, IFeatureCloneMapEditModel> entry : featureModels.entrySet()) {
			FeatureData feature = entry.getKey();
			IFeatureCloneMapEditModel model = entry.getValue();
			featureMap.put(feature, model.getMappedFeature());
			// Records all states of the feature's type, with any unmapped state mapped to itself.
			for (FeatureTypeStateData state : feature.getTypeData().getStates()) {
				FeatureTypeStateData mappedState = model.getMappedFeatureState(state);
				if (mappedState == null) {
					mappedState = state;
				}
				featureStateMap.put(new Pair<>(feature, state), mappedState);
			}
		}
		// train mapping
		Map<ScenarioTrain, ScenarioTrain> trainMap = new HashMap<>();
		Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> trainSimPropertyMap = new HashMap<>();
		Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> trainSimPropertyStateMap = new HashMap<>();
		Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> trainSimPropertyFslMap = new HashMap<>();
		Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> trainSimPropertyFslStateMap = new HashMap<>();
		Map<Pair<ScenarioTrain, Integer>, Integer> trainVehicleMap = new HashMap<>();
		for (Entry<ScenarioTrain, ScenarioTrainPropertyMappingEditModel> entry : scenarioTrainModels.entrySet()) {
			ScenarioTrain train = entry.getKey();
			ScenarioTrainPropertyMappingEditModel model = entry.getValue();
			trainMap.put(train, model.getMappedScenarioTrain());
			// Only cars with a non-null mapped index get an entry, so an unmapped car shows up as
			// a missing key rather than as a null value.
			for (int i = 0; i < train.getConsist().getCarCount(); ++i) {
				Integer mappedIndex = model.getMappedVehicleIndex(i);
				if (mappedIndex != null) {
					trainVehicleMap.put(new Pair<>(train, i), mappedIndex);
				}
			}
			Map<StateBasedSimProperty, StateBasedSimProperty> propertyMap = new HashMap<>();
			Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> stateMap = new HashMap<>();
			for (IStateBasedSimPropertyCloneMapEditModel submodel : model.getSimPropertyCloneMapEditModels()) {
				StateBasedSimProperty originalSimProperty = submodel.getOriginalSimProperty();
				StateBasedSimProperty mappedSimProperty = submodel.getMappedSimProperty();
				propertyMap.put(originalSimProperty, mappedSimProperty);
				Collection<SimPropertyState> originalStates = submodel.getOriginalSimPropertyStates();
				// Unlike the global loops, this walks only the sub-model's original states and
				// applies no fallback, so an unmapped state is stored with a null value.
				for (SimPropertyState state : originalStates) {
					stateMap.put(Pair.of(originalSimProperty, state), submodel.getMappedSimPropertyState(state));
				}
			}
			trainSimPropertyMap.put(train, propertyMap);
			trainSimPropertyStateMap.put(train, stateMap);
			// New maps are needed here because the previous ones now belong to the per-train maps;
			// reusing them would mix FSL entries into the non-FSL ones.
			propertyMap = new HashMap<StateBasedSimProperty, StateBasedSimProperty>();
			stateMap = new HashMap<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>();
			for (IStateBasedSimPropertyCloneMapEditModel submodel : model.getSimPropertyFslCloneMapEditModels()) {
				StateBasedSimProperty originalSimProperty = submodel.getOriginalSimProperty();
				StateBasedSimProperty mappedSimProperty = submodel.getMappedSimProperty();
				propertyMap.put(originalSimProperty, mappedSimProperty);
				Collection<SimPropertyState> originalStates = submodel.getOriginalSimPropertyStates();
				for (SimPropertyState state : originalStates) {
					stateMap.put(Pair.of(originalSimProperty, state), submodel.getMappedSimPropertyState(state));
				}
			}
			trainSimPropertyFslMap.put(train, propertyMap);
			trainSimPropertyFslStateMap.put(train, stateMap);
		}
		// position mapping
		Map<SegmentPosition, SegmentPosition> positionMap = new HashMap<>();
		// Stores the mapped value as returned, including null, with no fallback to the original
		// position.
		for (Entry<SegmentPosition, IValueCloneMapEditModel<SegmentPosition>> entry : segmentPositionModels.entrySet()) {
			SegmentPosition pos = entry.getKey();
			positionMap.put(pos, entry.getValue().getMappedValue());
		}
		// viewpoint mapping
		Map<ScenarioViewpoint, ScenarioViewpoint> viewpointMap = new HashMap<>();
		for (Entry<ScenarioViewpoint, IValueCloneMapEditModel<ScenarioViewpoint>> entry : scenarioViewpointModels.entrySet()) {
			ScenarioViewpoint viewpoint = entry.getKey();
			viewpointMap.put(viewpoint, entry.getValue().getMappedValue());
		}
		// elapsed time mapping
		Map<Long, Long> elapsedTimeMap = new HashMap<>();
		for (Entry<Long, IValueCloneMapEditModel<Long>> entry : elapsedTimeModels.entrySet()) {
			Long time = entry.getKey();
			elapsedTimeMap.put(time, entry.getValue().getMappedValue());
		}
		// construct resulting map
		return new BulkEditMapFsl(mappableContent, simPropertyMap, simPropertyStateMap, simPropertyFslMap, simPropertyFslStateMap, featureMap, featureStateMap, trainMap, trainSimPropertyMap, trainSimPropertyStateMap, trainSimPropertyFslMap, trainSimPropertyFslStateMap, trainVehicleMap, positionMap, viewpointMap, elapsedTimeMap);
	}

	@Override
	public boolean containsUserData() {
		// Stops at the first sub-model that reports user data; an empty allModels gives false.
		for (IEditModel model : allModels) {
			if (model.containsUserData()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected ValidationResult revalidate() {
		// Set when any original differs from its mapping in any category checked below; these
		// loops only detect change and do not judge whether a mapping is valid.
		boolean bulkModificationsPrepared = false;
		for (IStateBasedSimPropertyCloneMapEditModel submodel : simPropertyModels.values()) {
			StateBasedSimProperty mappedSimProperty = submodel.getMappedSimProperty();
			// Calls equals on the original, so a null mapping counts as a change; this break
			// leaves only the current category's loop, and the later categories are still scanned.
			if (!submodel.getOriginalSimProperty().equals(mappedSimProperty)) {
				bulkModificationsPrepared = true;
				break;
			}
			for (SimPropertyState state : submodel.getOriginalSimPropertyStates()) {
				// Objects.equals treats an unmapped (null) state as differing from its original,
				// so clearing a state mapping counts as a change; this break exits only the state
				// loop.
				if (!Objects.equals(submodel.getMappedSimPropertyState(state), state)) {
					bulkModificationsPrepared = true;
					break;
				}
			}
		}
		for (IStateBasedSimPropertyCloneMapEditModel submodel : simPropertyFslModels.values()) {
			StateBasedSimProperty mappedSimProperty = submodel.getMappedSimProperty();
			if (!submodel.getOriginalSimProperty().equals(mappedSimProperty)) {
				bulkModificationsPrepared = true;
				break;
			}
			for (SimPropertyState state : submodel.getOriginalSimPropertyStates()) {
				if (!Objects.equals(submodel.getMappedSimPropertyState(state), state)) {
					bulkModificationsPrepared = true;
					break;
				}
			}
		}
		for (IFeatureCloneMapEditModel submodel : featureModels.values()) {
			FeatureData mappedFeature = submodel.getMappedFeature();
			if (!submodel.getOriginalFeature().equals(mappedFeature)) {
				bulkModificationsPrepared = true;
				break;
			}
			for (FeatureTypeStateData state : submodel.getOriginalFeatureStates()) {
				if (!Objects.equals(submodel.getMappedFeatureState(state), state)) {
					bulkModificationsPrepared = true;
					break;
				}
			}
		}
		// Vehicle indices are compared as Integer values, so mapping car 2 to index 2 is no
		// change, while mapping it to 0 is one.
		for (IScenarioTrainCloneMapEditModel submodel : scenarioTrainModels.values()) {
			ScenarioTrain mappedScenarioTrain = submodel.getMappedScenarioTrain();
			if (!submodel.getOriginalScenarioTrain().equals(mappedScenarioTrain)) {
				bulkModificationsPrepared = true;
				break;
			}
			for (Integer state : submodel.getOriginalVehicleIndices()) {
				if (!Objects.equals(submodel.getMappedVehicleIndex(state), state)) {
					bulkModificationsPrepared = true;
					break;
				}
			}
		}
		// With no difference found the result is NO_CHANGES; otherwise it is OK, because nothing
		// here checks the mappings any further.
		if (!bulkModificationsPrepared) {
			return NO_CHANGES;
		}
		return ValidationResult.OK;
	}
}
