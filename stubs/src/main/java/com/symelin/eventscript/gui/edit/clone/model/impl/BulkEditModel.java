// Stand-in for the maker's com.symelin.eventscript GUI library (BulkEditModel): all mappings for cloning or importing scripts.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.clone.BulkEditMap;
import com.symelin.eventscript.clone.CloneMap;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.ScenarioTrainScriptInfo;
import com.symelin.eventscript.gui.edit.clone.model.IBulkEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IFeatureCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IValueCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.common.model.impl.AbstractEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.functional.Pair;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holds one mapping model for every item that the content of a set of scripts refers to, and builds the
 * resulting {@link BulkEditMap}. Sim properties used on a scenario train are mapped within that train's model.
 * While created, any change of an item mapping is reported as {@link IBulkEditModel.UpdateType#MAPPING_CHANGED}.
 */
public class BulkEditModel extends AbstractEditModel implements IBulkEditModel {

    private final IMappableContent mappableContent;
    private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyModels =
            new LinkedHashMap<>();
    private final Map<FeatureData, IFeatureCloneMapEditModel> featureModels = new LinkedHashMap<>();
    private final Map<ScenarioTrain, IScenarioTrainCloneMapEditModel> scenarioTrainModels = new LinkedHashMap<>();
    private final Map<SegmentPosition, IValueCloneMapEditModel<SegmentPosition>> segmentPositionModels =
            new LinkedHashMap<>();
    private final Map<ScenarioViewpoint, IValueCloneMapEditModel<ScenarioViewpoint>> viewpointModels =
            new LinkedHashMap<>();
    private final Map<Long, IValueCloneMapEditModel<Long>> elapsedTimeModels = new LinkedHashMap<>();
    private final List<IEditModel> allModels = new ArrayList<>();

    private final IModelListener submodelListener = (m, c) -> {
        if (c != null) {
            fireModelChangedEvent(UpdateType.MAPPING_CHANGED, true);
        }
    };

    /**
     * @param aMappableContent the items the scripts refer to
     * @param aResetToEmpty true if every replacement must be chosen; false if items initially map to themselves
     */
    public BulkEditModel(IMappableContent aMappableContent, boolean aResetToEmpty) {
        setValidChangeEnum(UpdateType.class);
        mappableContent = Objects.requireNonNull(aMappableContent);

        for (Map.Entry<FeatureData, Set<FeatureTypeStateData>> e : aMappableContent.getMappableFeatureStates().entrySet()) {
            featureModels.put(e.getKey(), new FeatureCloneMapEditModel(e.getKey(), e.getValue(), aResetToEmpty));
        }
        Collection<StateBasedSimProperty> trainProperties = new ArrayList<>();
        for (ScenarioTrainScriptInfo info : aMappableContent.getMappableScenarioTrains()) {
            ScenarioTrain train = info.getScenarioTrain();
            Map<StateBasedSimProperty, Set<SimPropertyState>> states = new LinkedHashMap<>();
            for (SimProperty p : info.getAffectedSimProperties()) {
                if (p instanceof StateBasedSimProperty) {
                    states.put((StateBasedSimProperty) p, info.getReferencedStates(p));
                }
            }
            trainProperties.addAll(states.keySet());
            scenarioTrainModels.put(train, new ScenarioTrainCloneMapEditModel(train,
                    aMappableContent.getMappableVehicles(train), states, aResetToEmpty));
        }
        for (Map.Entry<StateBasedSimProperty, Set<SimPropertyState>> e
                : aMappableContent.getMappableSimPropertyStates().entrySet()) {
            if (!trainProperties.contains(e.getKey())) {
                simPropertyModels.put(e.getKey(),
                        new StateBasedSimPropertyCloneMapEditModel(e.getKey(), e.getValue(), aResetToEmpty));
            }
        }
        for (SegmentPosition pos : aMappableContent.getMappableSegmentPositions()) {
            segmentPositionModels.put(pos, new ValueCloneMapEditModel<>(pos, aResetToEmpty));
        }
        for (ScenarioViewpoint viewpoint : aMappableContent.getMappableViewpoints()) {
            viewpointModels.put(viewpoint, new ValueCloneMapEditModel<>(viewpoint, aResetToEmpty));
        }
        for (Long time : aMappableContent.getMappableElapsedTimes()) {
            elapsedTimeModels.put(time, new ValueCloneMapEditModel<>(time, aResetToEmpty));
        }
        allModels.addAll(featureModels.values());
        allModels.addAll(scenarioTrainModels.values());
        allModels.addAll(simPropertyModels.values());
        allModels.addAll(segmentPositionModels.values());
        allModels.addAll(viewpointModels.values());
        allModels.addAll(elapsedTimeModels.values());
    }

    @Override
    protected void onCreate() {
        for (IEditModel model : allModels) {
            model.create();
            model.addModelListener(submodelListener, false);
        }
        for (IScenarioTrainCloneMapEditModel model : scenarioTrainModels.values()) {
            model.getSimPropertyCloneMapEditModels().forEach(m -> m.addModelListener(submodelListener, false));
        }
    }

    @Override
    protected void onDestroy() {
        for (IScenarioTrainCloneMapEditModel model : scenarioTrainModels.values()) {
            model.getSimPropertyCloneMapEditModels().forEach(m -> m.removeModelListener(submodelListener));
        }
        for (IEditModel model : allModels) {
            model.removeModelListener(submodelListener);
            model.destroy();
        }
    }

    @Override
    protected void doReset() {
        allModels.forEach(IEditModel::reset);
    }

    @Override
    public boolean containsUserData() {
        return allModels.stream().anyMatch(IEditModel::containsUserData);
    }

    @Override
    protected ValidationResult revalidate() {
        for (IEditModel model : allModels) {
            ValidationResult result = model.validate();
            if (!result.isSavable()) {
                return result;
            }
        }
        return ValidationResult.OK;
    }

    @Override
    public IStateBasedSimPropertyCloneMapEditModel getSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty) {
        return simPropertyModels.get(aSimProperty);
    }

    @Override
    public Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyCloneMapEditModels() {
        return Collections.unmodifiableCollection(simPropertyModels.values());
    }

    @Override
    public IFeatureCloneMapEditModel getFeatureCloneMapEditModel(FeatureData aFeature) {
        return featureModels.get(aFeature);
    }

    @Override
    public Collection<IFeatureCloneMapEditModel> getFeatureCloneMapEditModels() {
        return Collections.unmodifiableCollection(featureModels.values());
    }

    @Override
    public IScenarioTrainCloneMapEditModel getScenarioTrainMapEditModel(ScenarioTrain aScenarioTrain) {
        return scenarioTrainModels.get(aScenarioTrain);
    }

    @Override
    public Collection<IScenarioTrainCloneMapEditModel> getScenarioTrainCloneMapEditModels() {
        return Collections.unmodifiableCollection(scenarioTrainModels.values());
    }

    @Override
    public IValueCloneMapEditModel<ScenarioViewpoint> getScenarioViewpointCloneMapEditModel(
            ScenarioViewpoint aScenarioViewpoint) {
        return viewpointModels.get(aScenarioViewpoint);
    }

    @Override
    public Collection<IValueCloneMapEditModel<ScenarioViewpoint>> getScenarioViewpointCloneMapEditModels() {
        return Collections.unmodifiableCollection(viewpointModels.values());
    }

    @Override
    public IValueCloneMapEditModel<SegmentPosition> getSegmentPositionCloneMapEditModel(SegmentPosition aSegmentPosition) {
        return segmentPositionModels.get(aSegmentPosition);
    }

    @Override
    public Collection<IValueCloneMapEditModel<SegmentPosition>> getSegmentPositionCloneMapEditModels() {
        return Collections.unmodifiableCollection(segmentPositionModels.values());
    }

    @Override
    public IValueCloneMapEditModel<Long> getElapsedTimeCloneMapEditModel(Long aTime) {
        return elapsedTimeModels.get(aTime);
    }

    @Override
    public Collection<IValueCloneMapEditModel<Long>> getElapsedTimeCloneMapEditModels() {
        return Collections.unmodifiableCollection(elapsedTimeModels.values());
    }

    @Override
    public BulkEditMap createBulkEditMap() {
        return new BulkEditMap(mappableContent, simPropertyMap(simPropertyModels.values()),
                simPropertyStateMap(simPropertyModels.values()), featureMap(), featureStateMap(), trainMap(),
                trainSimPropertyMap(), trainSimPropertyStateMap(), vehicleMap(), valueMap(segmentPositionModels),
                valueMap(viewpointModels), valueMap(elapsedTimeModels));
    }

    /**
     * Builds the map for cloning scripts with the chosen replacements.
     *
     * @param aNameFormat the pattern naming the clones ({0} is the name of the original)
     * @return the clone map
     * @throws IllegalArgumentException if a chosen train event does not suit the chosen train
     */
    public CloneMap createCloneMap(String aNameFormat) {
        return new CloneMap(aNameFormat, mappableContent, simPropertyMap(simPropertyModels.values()),
                simPropertyStateMap(simPropertyModels.values()), featureMap(), featureStateMap(), trainMap(),
                trainSimPropertyMap(), trainSimPropertyStateMap(), vehicleMap(), valueMap(segmentPositionModels),
                valueMap(viewpointModels), valueMap(elapsedTimeModels));
    }

    private static Map<StateBasedSimProperty, StateBasedSimProperty> simPropertyMap(
            Collection<IStateBasedSimPropertyCloneMapEditModel> aModels) {
        Map<StateBasedSimProperty, StateBasedSimProperty> map = new HashMap<>();
        for (IStateBasedSimPropertyCloneMapEditModel m : aModels) {
            map.put(m.getOriginalSimProperty(), m.getMappedSimProperty());
        }
        return map;
    }

    private static Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> simPropertyStateMap(
            Collection<IStateBasedSimPropertyCloneMapEditModel> aModels) {
        Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState> map = new HashMap<>();
        for (IStateBasedSimPropertyCloneMapEditModel m : aModels) {
            for (SimPropertyState state : m.getOriginalSimPropertyStates()) {
                map.put(Pair.of(m.getOriginalSimProperty(), state), m.getMappedSimPropertyState(state));
            }
        }
        return map;
    }

    private Map<FeatureData, FeatureData> featureMap() {
        Map<FeatureData, FeatureData> map = new HashMap<>();
        for (IFeatureCloneMapEditModel m : featureModels.values()) {
            map.put(m.getOriginalFeature(), m.getMappedFeature());
        }
        return map;
    }

    private Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> featureStateMap() {
        Map<Pair<FeatureData, FeatureTypeStateData>, FeatureTypeStateData> map = new HashMap<>();
        for (IFeatureCloneMapEditModel m : featureModels.values()) {
            for (FeatureTypeStateData state : m.getOriginalFeatureStates()) {
                map.put(Pair.of(m.getOriginalFeature(), state), m.getMappedFeatureState(state));
            }
        }
        return map;
    }

    private Map<ScenarioTrain, ScenarioTrain> trainMap() {
        Map<ScenarioTrain, ScenarioTrain> map = new HashMap<>();
        for (IScenarioTrainCloneMapEditModel m : scenarioTrainModels.values()) {
            map.put(m.getOriginalScenarioTrain(), m.getMappedScenarioTrain());
        }
        return map;
    }

    private Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> trainSimPropertyMap() {
        Map<ScenarioTrain, Map<StateBasedSimProperty, StateBasedSimProperty>> map = new HashMap<>();
        for (IScenarioTrainCloneMapEditModel m : scenarioTrainModels.values()) {
            map.put(m.getOriginalScenarioTrain(), simPropertyMap(m.getSimPropertyCloneMapEditModels()));
        }
        return map;
    }

    private Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>>
            trainSimPropertyStateMap() {
        Map<ScenarioTrain, Map<Pair<StateBasedSimProperty, SimPropertyState>, SimPropertyState>> map = new HashMap<>();
        for (IScenarioTrainCloneMapEditModel m : scenarioTrainModels.values()) {
            map.put(m.getOriginalScenarioTrain(), simPropertyStateMap(m.getSimPropertyCloneMapEditModels()));
        }
        return map;
    }

    private Map<Pair<ScenarioTrain, Integer>, Integer> vehicleMap() {
        Map<Pair<ScenarioTrain, Integer>, Integer> map = new HashMap<>();
        for (IScenarioTrainCloneMapEditModel m : scenarioTrainModels.values()) {
            for (Integer index : m.getOriginalVehicleIndices()) {
                Integer mapped = m.getMappedVehicleIndex(index);
                if (mapped != null) {
                    map.put(Pair.of(m.getOriginalScenarioTrain(), index), mapped);
                }
            }
        }
        return map;
    }

    private static <T> Map<T, T> valueMap(Map<T, IValueCloneMapEditModel<T>> aModels) {
        Map<T, T> map = new HashMap<>();
        for (Map.Entry<T, IValueCloneMapEditModel<T>> e : aModels.entrySet()) {
            map.put(e.getKey(), e.getValue().getMappedValue());
        }
        return map;
    }
}
