/*
 * Holds the user's mapping of one original scenario train and its vehicle indices to a chosen
 * target train and target indices, along with one state-mapping sub-model per state-based sim
 * property, kept apart for normal and FSL properties. The public setters delegate to private ones
 * that fire change events only when a value really changes, and doReset uses the private forms
 * with aExternal false. Changing the target train resets the chosen vehicles to 0 and can drop
 * normal property mappings. revalidate reports the first unmet requirement: a train, then every
 * vehicle, then a new pick after the reset.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap.fsl;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.clone.model.IScenarioTrainCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.clone.model.impl.AbstractItemMappingEditModel;
import com.symelin.eventscript.gui.edit.clone.model.impl.StateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ScenarioTrainPropertyMappingEditModel extends AbstractItemMappingEditModel implements
        IScenarioTrainCloneMapEditModel {

    private ScenarioTrain originalScenarioTrain;
    /**
     * Copied into an unmodifiable set at construction, so duplicates in the argument collapse and
     * later changes to the argument are not seen.
     */
    private Collection<Integer> originalVehicleIndices;

    private ScenarioTrain mappedScenarioTrain;
    /**
     * Maps a source vehicle index to a target index. A missing key means that vehicle is unmapped.
     */
    private Map<Integer, Integer> mappedVehicleIndices = new HashMap<Integer, Integer>();

    /**
     * Set when a train change resets existing vehicle mappings to 0. Any real vehicle index change
     * clears it, and so does doReset.
     */
    private boolean indiciesCleared = false;

    private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyModels =
            new HashMap<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel>();

    private final Map<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel> simPropertyFslModels =
            new HashMap<StateBasedSimProperty, IStateBasedSimPropertyCloneMapEditModel>();


    public ScenarioTrainPropertyMappingEditModel(
            ScenarioTrain aScenarioTrains,
            Collection<Integer> aIndices,
            Map<StateBasedSimProperty, Set<SimPropertyState>> propertyStates,
            Map<StateBasedSimProperty, Set<SimPropertyState>> fslPropertyStates,
            boolean aResetToEmpty) {
        super(aResetToEmpty);
        setValidChangeEnum(UpdateType.class);
        originalScenarioTrain = aScenarioTrains;
        originalVehicleIndices = Collections.unmodifiableCollection(new HashSet<Integer>(aIndices));

        for (Map.Entry<StateBasedSimProperty, Set<SimPropertyState>> entry : propertyStates.entrySet()) {
            StateBasedSimProperty simProperty = entry.getKey();
            simPropertyModels.put(simProperty, new StateBasedSimPropertyCloneMapEditModel(simProperty, entry.getValue(),
                    aResetToEmpty));
        }

        for (Map.Entry<StateBasedSimProperty, Set<SimPropertyState>> entry : fslPropertyStates.entrySet()) {
            StateBasedSimProperty simProperty = entry.getKey();
            simPropertyFslModels.put(simProperty, new StateBasedSimPropertyCloneMapEditModel(simProperty, entry
                    .getValue(), aResetToEmpty));
        }
        // Called only after both property model maps are filled and the original train and indices
        // are set.
        reset();
    }

    @Override
    protected void onCreate() {
        for (IEditModel model : simPropertyModels.values()) {
            model.create();
        }
    }

    @Override
    protected void onDestroy() {
        for (IEditModel model : simPropertyModels.values()) {
            model.destroy();
        }
    }

    @Override
    public boolean containsUserData() {
        // True if the target train differs from the original (a null target counts), if any
        // original index is missing or mapped to another index, or if a normal property sub-model
        // holds user data. Example: indices {0, 2} mapped as {0->0, 2->1} gives true.
        return !originalScenarioTrain.equals(mappedScenarioTrain)
                || originalVehicleIndices.stream().anyMatch(i -> !Objects.equals(mappedVehicleIndices.get(i), i))
                || simPropertyModels.values().stream().anyMatch(IEditModel::containsUserData);
    }

    @Override
    protected void doReset() {
        // In reset-to-empty mode the target train is left as it is and every index mapping is
        // removed. Otherwise the train and every index map to themselves.
        if (!isResetToEmpty()) {
            setMappedScenarioTrain(originalScenarioTrain, false);
        }
        for (Integer index : originalVehicleIndices) {
            setMappedVehicleIndex(index, isResetToEmpty() ? null : index, false);
        }
        // The loop clears the flag only when a mapping actually changes, so it is cleared here for
        // the case where nothing changed.
        indiciesCleared = false;
        for (IEditModel model : simPropertyModels.values()) {
            model.reset();
        }
    }

    @Override
    public ScenarioTrain getOriginalScenarioTrain() {
        return originalScenarioTrain;
    }

    @Override
    public void setMappedScenarioTrain(ScenarioTrain aScenarioTrain) {
        setMappedScenarioTrain(aScenarioTrain, true);
    }

    private void setMappedScenarioTrain(ScenarioTrain aScenarioTrain, boolean aExternal) {
        if (!Objects.equals(mappedScenarioTrain, aScenarioTrain)) {
            boolean wasNull = mappedScenarioTrain == null;
            // Existing property mappings are dropped when there was no train before, when there is
            // none now, or when the simulation kind or consist type differs. A switch between two
            // trains that match in both keeps them.
            boolean flushProperties = wasNull || aScenarioTrain == null
                    || mappedScenarioTrain.isSimulated() != aScenarioTrain.isSimulated()
                    || !mappedScenarioTrain.getConsist().getType().equals(aScenarioTrain.getConsist().getType());
            // Assigned before the event fires, so listeners read the new train.
            mappedScenarioTrain = aScenarioTrain;
            fireModelChangedEvent(UpdateType.MAPPED_SCENARIO_TRAIN_SELECTED, aExternal);
            // The first selection (from null) keeps the vehicle mappings. Any later switch resets
            // every already mapped index to 0 and raises indiciesCleared, so revalidate returns
            // VEHICLES_CLEARED until a vehicle changes. Example: {0->0, 1->1} becomes {0->0,
            // 1->0}. Unmapped indices stay absent.
            if (!wasNull && !originalVehicleIndices.isEmpty()) {
                for (Integer sourceIndex : mappedVehicleIndices.keySet()) {
                    mappedVehicleIndices.put(sourceIndex, 0);
                }
                indiciesCleared = true;
                fireModelChangedEvent(UpdateType.MAPPED_VEHICLE_SELECTED, aExternal);
            }
            if (flushProperties) {
                simPropertyModels.values().forEach(m -> m.setMappedSimProperty(null));
            }
        }
    }

    @Override
    public ScenarioTrain getMappedScenarioTrain() {
        return mappedScenarioTrain;
    }

    @Override
    public Collection<Integer> getOriginalVehicleIndices() {
        return originalVehicleIndices;
    }

    @Override
    public void setMappedVehicleIndex(Integer aSourceIndex, Integer aCloneIndex) {
        setMappedVehicleIndex(aSourceIndex, aCloneIndex, true);
    }

    private void setMappedVehicleIndex(Integer aSourceIndex, Integer aCloneIndex, boolean aExternal) {
        // Only a real change writes and fires. Choosing 0 for an index just reset to 0 is no
        // change, so the flag stays set.
        if (!Objects.equals(mappedVehicleIndices.get(aSourceIndex), aCloneIndex)) {
            // null removes the mapping, which makes revalidate report MAP_ALL_VEHICLES.
            if (aCloneIndex != null) {
                mappedVehicleIndices.put(aSourceIndex, aCloneIndex);
            } else {
                mappedVehicleIndices.remove(aSourceIndex);
            }
            indiciesCleared = false;
            fireModelChangedEvent(UpdateType.MAPPED_VEHICLE_SELECTED, aExternal);
        }
    }

    @Override
    public Integer getMappedVehicleIndex(Integer aSourceIndex) {
        return mappedVehicleIndices.get(aSourceIndex);
    }

    @Override
    public IStateBasedSimPropertyCloneMapEditModel getSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty) {
        return simPropertyModels.get(aSimProperty);
    }

    public IStateBasedSimPropertyCloneMapEditModel getSimPropertyFslCloneMapEditModel(StateBasedSimProperty aSimProperty) {
        return simPropertyFslModels.get(aSimProperty);
    }

    @Override
    public Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyCloneMapEditModels() {
        return simPropertyModels.values();
    }


    public Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyFslCloneMapEditModels() {
        return simPropertyFslModels.values();
    }


    @Override
    protected ValidationResult revalidate() {
        // Checks run in a fixed order and the first failure is returned, so a missing train hides
        // any vehicle problem.
        if (mappedScenarioTrain == null) {
            return MAP_TRAIN;
        }
        if (!mappedVehicleIndices.keySet().containsAll(originalVehicleIndices)) {
            return MAP_ALL_VEHICLES;
        }
        if (indiciesCleared) {
            return VEHICLES_CLEARED;
        }
        return ValidationResult.OK;
    }

}
