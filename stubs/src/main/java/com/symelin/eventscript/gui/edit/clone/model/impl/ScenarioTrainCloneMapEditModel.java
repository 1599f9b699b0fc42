// Stand-in for the maker's com.symelin.eventscript GUI library: mapping a scenario train, its vehicles and its events.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Maps a scenario train used by scripts to a replacement train, the vehicles used to vehicles of the
 * replacement, and the train's state based events to replacement events.
 */
class ScenarioTrainCloneMapEditModel extends AbstractItemMappingEditModel implements IScenarioTrainCloneMapEditModel {

    private final ScenarioTrain originalScenarioTrain;
    private final Collection<Integer> originalVehicleIndices;
    private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyModels =
            new LinkedHashMap<>();

    private ScenarioTrain mappedScenarioTrain;
    private final Map<Integer, Integer> mappedVehicleIndices = new HashMap<>();

    /**
     * @param aScenarioTrain the train to replace
     * @param aVehicleIndices the indices of its vehicles used by the scripts
     * @param aPropertyStates the train's state based events used by the scripts, with the states used
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     */
    ScenarioTrainCloneMapEditModel(ScenarioTrain aScenarioTrain, Collection<Integer> aVehicleIndices,
            Map<StateBasedSimProperty, Set<SimPropertyState>> aPropertyStates, boolean aResetToEmpty) {
        super(aResetToEmpty);
        setValidChangeEnum(UpdateType.class);
        originalScenarioTrain = Objects.requireNonNull(aScenarioTrain);
        originalVehicleIndices = Collections.unmodifiableCollection(new LinkedHashSet<>(aVehicleIndices));
        for (Map.Entry<StateBasedSimProperty, Set<SimPropertyState>> entry : aPropertyStates.entrySet()) {
            simPropertyModels.put(entry.getKey(),
                    new StateBasedSimPropertyCloneMapEditModel(entry.getKey(), entry.getValue(), aResetToEmpty));
        }
        reset();
    }

    @Override
    protected void onCreate() {
        simPropertyModels.values().forEach(IEditModel::create);
    }

    @Override
    protected void onDestroy() {
        simPropertyModels.values().forEach(IEditModel::destroy);
    }

    @Override
    public ScenarioTrain getOriginalScenarioTrain() {
        return originalScenarioTrain;
    }

    @Override
    public ScenarioTrain getMappedScenarioTrain() {
        return mappedScenarioTrain;
    }

    @Override
    public void setMappedScenarioTrain(ScenarioTrain aScenarioTrain) {
        setMappedScenarioTrain(aScenarioTrain, true);
    }

    private void setMappedScenarioTrain(ScenarioTrain aScenarioTrain, boolean aExternal) {
        if (Objects.equals(mappedScenarioTrain, aScenarioTrain)) {
            return;
        }
        ScenarioTrain previous = mappedScenarioTrain;
        mappedScenarioTrain = aScenarioTrain;
        fireModelChangedEvent(UpdateType.MAPPED_SCENARIO_TRAIN_SELECTED, aExternal);
        // vehicles keep their index where the new train has it
        int carCount = aScenarioTrain == null ? 0 : aScenarioTrain.getConsist().getCarCount();
        for (Integer index : originalVehicleIndices) {
            Integer mapped = mappedVehicleIndices.get(index);
            if (mapped != null && mapped >= carCount) {
                setMappedVehicleIndex(index, null, aExternal);
            }
        }
        // events of another kind of train no longer apply
        boolean sameKind = previous != null && aScenarioTrain != null
                && previous.isSimulated() == aScenarioTrain.isSimulated()
                && previous.getConsist().getType().equals(aScenarioTrain.getConsist().getType());
        if (!sameKind && previous != null) {
            simPropertyModels.values().forEach(m -> m.setMappedSimProperty(null));
        }
    }

    @Override
    public Collection<Integer> getOriginalVehicleIndices() {
        return originalVehicleIndices;
    }

    @Override
    public Integer getMappedVehicleIndex(Integer aSourceIndex) {
        return mappedVehicleIndices.get(aSourceIndex);
    }

    @Override
    public void setMappedVehicleIndex(Integer aSourceIndex, Integer aCloneIndex) {
        setMappedVehicleIndex(aSourceIndex, aCloneIndex, true);
    }

    private void setMappedVehicleIndex(Integer aSourceIndex, Integer aCloneIndex, boolean aExternal) {
        if (!Objects.equals(mappedVehicleIndices.get(aSourceIndex), aCloneIndex)) {
            if (aCloneIndex == null) {
                mappedVehicleIndices.remove(aSourceIndex);
            } else {
                mappedVehicleIndices.put(aSourceIndex, aCloneIndex);
            }
            fireModelChangedEvent(UpdateType.MAPPED_VEHICLE_SELECTED, aExternal);
        }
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
    public boolean containsUserData() {
        return !originalScenarioTrain.equals(mappedScenarioTrain)
                || originalVehicleIndices.stream().anyMatch(i -> !i.equals(mappedVehicleIndices.get(i)))
                || simPropertyModels.values().stream().anyMatch(IEditModel::containsUserData);
    }

    @Override
    protected void doReset() {
        setMappedScenarioTrain(isResetToEmpty() ? null : originalScenarioTrain, false);
        for (Integer index : originalVehicleIndices) {
            setMappedVehicleIndex(index, isResetToEmpty() ? null : index, false);
        }
        simPropertyModels.values().forEach(IEditModel::reset);
    }

    @Override
    protected ValidationResult revalidate() {
        if (mappedScenarioTrain == null) {
            return MAP_TRAIN;
        }
        if (!mappedVehicleIndices.keySet().containsAll(originalVehicleIndices)) {
            return MAP_ALL_VEHICLES;
        }
        for (IStateBasedSimPropertyCloneMapEditModel model : simPropertyModels.values()) {
            ValidationResult result = model.validate();
            if (!result.isSavable()) {
                return result;
            }
        }
        return ValidationResult.OK;
    }
}
