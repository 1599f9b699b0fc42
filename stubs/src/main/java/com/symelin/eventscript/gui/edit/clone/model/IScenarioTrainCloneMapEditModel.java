// Stand-in for the maker's com.symelin.eventscript GUI library (IScenarioTrainCloneMapEditModel): mapping a scenario train.
package com.symelin.eventscript.gui.edit.clone.model;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;

/**
 * Edit model mapping a scenario train used by scripts to a replacement train, each of its vehicles used to a
 * vehicle of the replacement, and the train's events to replacement events.
 */
public interface IScenarioTrainCloneMapEditModel extends IEditModel {

    /** Changes fired by this model. */
    enum UpdateType {
        /** The mapped scenario train changed. */
        MAPPED_SCENARIO_TRAIN_SELECTED,
        /** The mapping of a vehicle changed. */
        MAPPED_VEHICLE_SELECTED
    }

    /** Validation prompts of this model. */
    enum Prompt {
        /** No replacement train has been chosen. */
        MAP_TRAIN,
        /** Some vehicles have no replacement vehicle. */
        MAP_ALL_VEHICLES,
        /** The vehicle mappings were cleared because another train was chosen. */
        VEHICLES_CLEARED
    }

    /** Result: a replacement train must be chosen. */
    ValidationResult MAP_TRAIN = new ValidationResult(false, Prompt.MAP_TRAIN);

    /** Result: every vehicle must be mapped. */
    ValidationResult MAP_ALL_VEHICLES = new ValidationResult(false, Prompt.MAP_ALL_VEHICLES);

    /** Result: the vehicle mappings were reset by a change of train and need checking. */
    ValidationResult VEHICLES_CLEARED = new ValidationResult(false, Prompt.VEHICLES_CLEARED);

    /**
     * @return the train being replaced
     */
    ScenarioTrain getOriginalScenarioTrain();

    /**
     * @return the replacement train, or null
     */
    ScenarioTrain getMappedScenarioTrain();

    /**
     * @param aScenarioTrain the replacement train, or null
     */
    void setMappedScenarioTrain(ScenarioTrain aScenarioTrain);

    /**
     * @return the (0-based) indices of the original train's vehicles used by the scripts
     */
    Collection<Integer> getOriginalVehicleIndices();

    /**
     * @param aSourceIndex an original vehicle index
     * @return the index of its replacement vehicle, or null
     */
    Integer getMappedVehicleIndex(Integer aSourceIndex);

    /**
     * @param aSourceIndex an original vehicle index
     * @param aCloneIndex the index of its replacement vehicle, or null
     */
    void setMappedVehicleIndex(Integer aSourceIndex, Integer aCloneIndex);

    /**
     * @param aSimProperty an event of the train used by the scripts
     * @return the model mapping it, or null
     */
    IStateBasedSimPropertyCloneMapEditModel getSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty);

    /**
     * @return the models mapping the train's events
     */
    Collection<IStateBasedSimPropertyCloneMapEditModel> getSimPropertyCloneMapEditModels();
}
