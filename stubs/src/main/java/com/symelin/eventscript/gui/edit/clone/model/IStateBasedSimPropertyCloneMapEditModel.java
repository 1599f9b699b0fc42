// Stand-in for the maker's com.symelin.eventscript GUI library (IStateBasedSimPropertyCloneMapEditModel): mapping an event and its states.
package com.symelin.eventscript.gui.edit.clone.model;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.common.model.IEditModel;

import java.util.Collection;

/**
 * Edit model mapping a state based sim property (event) used by scripts to a replacement sim property, and each
 * of the states used to a state of the replacement.
 */
public interface IStateBasedSimPropertyCloneMapEditModel extends IEditModel {

    /** Changes fired by this model. */
    enum UpdateType {
        /** The mapped sim property changed. */
        MAPPED_SIMPROPERTY_SELECTED,
        /** The mapping of a state changed. */
        MAPPED_SIMPROPERTY_STATE_SELECTED
    }

    /** Validation prompts of this model. */
    enum Prompt {
        /** No replacement sim property has been chosen. */
        MAP_SIMPROPERTY,
        /** Some states have no replacement state. */
        MAP_ALL_SIMPROPERTY_STATES
    }

    /**
     * @return the sim property being replaced
     */
    StateBasedSimProperty getOriginalSimProperty();

    /**
     * @return the states of the original sim property used by the scripts
     */
    Collection<SimPropertyState> getOriginalSimPropertyStates();

    /**
     * @return the replacement sim property, or null
     */
    StateBasedSimProperty getMappedSimProperty();

    /**
     * Chooses the replacement sim property; the state mappings are redone by state name.
     *
     * @param aSimProperty the replacement, or null
     */
    void setMappedSimProperty(StateBasedSimProperty aSimProperty);

    /**
     * @param aOriginalState one of the original states
     * @return its replacement state, or null
     */
    SimPropertyState getMappedSimPropertyState(SimPropertyState aOriginalState);

    /**
     * @param aOriginalState one of the original states
     * @param aMappedState its replacement state (a state of the mapped sim property), or null
     */
    void setMappedSimPropertyState(SimPropertyState aOriginalState, SimPropertyState aMappedState);
}
