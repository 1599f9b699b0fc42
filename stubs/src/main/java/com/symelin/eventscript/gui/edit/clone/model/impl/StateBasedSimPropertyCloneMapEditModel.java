// Stand-in for the maker's com.symelin.eventscript GUI library (StateBasedSimPropertyCloneMapEditModel): mapping an event and its states.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.gui.edit.clone.model.IStateBasedSimPropertyCloneMapEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Maps a state based sim property used by scripts, and the states of it they use, to a replacement.
 */
public class StateBasedSimPropertyCloneMapEditModel extends AbstractItemMappingEditModel
        implements IStateBasedSimPropertyCloneMapEditModel {

    private static final ValidationResult MAP_SIMPROPERTY = new ValidationResult(false, Prompt.MAP_SIMPROPERTY);
    private static final ValidationResult MAP_ALL_STATES = new ValidationResult(false, Prompt.MAP_ALL_SIMPROPERTY_STATES);

    private final StateBasedSimProperty originalSimProperty;
    private final Collection<SimPropertyState> originalStates;

    private StateBasedSimProperty mappedSimProperty;
    private final Map<SimPropertyState, SimPropertyState> mappedStates = new HashMap<>();

    /**
     * @param aSimProperty the sim property to replace
     * @param aStates the states of it used by the scripts
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     */
    public StateBasedSimPropertyCloneMapEditModel(StateBasedSimProperty aSimProperty, Collection<SimPropertyState> aStates,
            boolean aResetToEmpty) {
        super(aResetToEmpty);
        setValidChangeEnum(UpdateType.class);
        originalSimProperty = Objects.requireNonNull(aSimProperty);
        originalStates = Collections.unmodifiableCollection(new LinkedHashSet<>(aStates));
        reset();
    }

    @Override
    public StateBasedSimProperty getOriginalSimProperty() {
        return originalSimProperty;
    }

    @Override
    public Collection<SimPropertyState> getOriginalSimPropertyStates() {
        return originalStates;
    }

    @Override
    public StateBasedSimProperty getMappedSimProperty() {
        return mappedSimProperty;
    }

    @Override
    public void setMappedSimProperty(StateBasedSimProperty aSimProperty) {
        setMappedSimProperty(aSimProperty, true);
    }

    private void setMappedSimProperty(StateBasedSimProperty aSimProperty, boolean aExternal) {
        if (!Objects.equals(mappedSimProperty, aSimProperty)) {
            mappedSimProperty = aSimProperty;
            fireModelChangedEvent(UpdateType.MAPPED_SIMPROPERTY_SELECTED, aExternal);
            // states of the previous property no longer apply: match them by name in the new one
            for (SimPropertyState state : originalStates) {
                setMappedSimPropertyState(state, findStateByName(aSimProperty, state.getName()), aExternal);
            }
        }
    }

    private static SimPropertyState findStateByName(StateBasedSimProperty aSimProperty, String aName) {
        if (aSimProperty != null) {
            for (SimPropertyState candidate : aSimProperty.getStates()) {
                if (Objects.equals(candidate.getName(), aName)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    @Override
    public SimPropertyState getMappedSimPropertyState(SimPropertyState aOriginalState) {
        return mappedStates.get(aOriginalState);
    }

    @Override
    public void setMappedSimPropertyState(SimPropertyState aOriginalState, SimPropertyState aMappedState) {
        setMappedSimPropertyState(aOriginalState, aMappedState, true);
    }

    private void setMappedSimPropertyState(SimPropertyState aOriginalState, SimPropertyState aMappedState,
            boolean aExternal) {
        if (!originalStates.contains(aOriginalState)) {
            throw new IllegalArgumentException("Not a mappable state: " + aOriginalState);
        }
        if (!Objects.equals(mappedStates.get(aOriginalState), aMappedState)) {
            if (aMappedState == null) {
                mappedStates.remove(aOriginalState);
            } else {
                mappedStates.put(aOriginalState, aMappedState);
            }
            fireModelChangedEvent(UpdateType.MAPPED_SIMPROPERTY_STATE_SELECTED, aExternal);
        }
    }

    @Override
    public boolean containsUserData() {
        return !originalSimProperty.equals(mappedSimProperty)
                || originalStates.stream().anyMatch(s -> !s.equals(mappedStates.get(s)));
    }

    @Override
    protected void doReset() {
        setMappedSimProperty(isResetToEmpty() ? null : originalSimProperty, false);
        for (SimPropertyState state : originalStates) {
            setMappedSimPropertyState(state, isResetToEmpty() ? null : state, false);
        }
    }

    @Override
    protected ValidationResult revalidate() {
        if (mappedSimProperty == null) {
            return MAP_SIMPROPERTY;
        }
        if (!mappedStates.keySet().containsAll(originalStates)) {
            return MAP_ALL_STATES;
        }
        return ValidationResult.OK;
    }
}
