// Stand-in for the maker's com.symelin.eventscript GUI library (StateBasedSimPropertyCloneMapEditModel): mapping an event and its states.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;

/**
 * Maps a state based sim property used by scripts, and the states of it they use, to a replacement.
 */
public class StateBasedSimPropertyCloneMapEditModel
        extends ItemStatesMappingEditModel<StateBasedSimProperty, SimPropertyState>
        implements IStateBasedSimPropertyCloneMapEditModel {

    private static final ValidationResult MAP_SIMPROPERTY = new ValidationResult(false, Prompt.MAP_SIMPROPERTY);
    private static final ValidationResult MAP_ALL_STATES = new ValidationResult(false, Prompt.MAP_ALL_SIMPROPERTY_STATES);

    /**
     * @param aSimProperty the sim property to replace
     * @param aStates the states of it used by the scripts
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     */
    public StateBasedSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty, Collection<SimPropertyState> aStates,
            boolean aResetToEmpty) {
        super(aSimProperty, aStates, aResetToEmpty, UpdateType.MAPPED_SIMPROPERTY_SELECTED,
                UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED, MAP_SIMPROPERTY, MAP_ALL_STATES);
    }

    @Override
    protected Collection<SimPropertyState> getStatesOf(StateBasedSimProperty aSimProperty) {
        return aSimProperty.getStates();
    }

    @Override
    protected String getNameOf(SimPropertyState aState) {
        return aState.getName();
    }

    @Override
    public StateBasedSimProperty getOriginalSimProperty() {
        return getOriginalItem();
    }

    @Override
    public Collection<SimPropertyState> getOriginalSimPropertyStates() {
        return getOriginalStates();
    }

    @Override
    public StateBasedSimProperty getMappedSimProperty() {
        return getMappedItem();
    }

    @Override
    public void setMappedSimProperty(StateBasedSimProperty aSimProperty) {
        setMappedItem(aSimProperty, true);
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(SimPropertyState aOriginalState) {
        return getMappedState(aOriginalState);
    }

    @Override
    public void setMappedSimPropertyState(SimPropertyState aOriginalState, SimPropertyState aMappedState) {
        setMappedState(aOriginalState, aMappedState, true);
    }
}
