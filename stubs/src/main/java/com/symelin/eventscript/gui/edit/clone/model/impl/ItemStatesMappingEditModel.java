// Stand-in for the maker's com.symelin.eventscript GUI library (shared by FeatureCloneMapEditModel and StateBasedSimPropertyCloneMapEditModel): mapping an item and its states.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

/**
 * Maps an item used by scripts (a feature or a state based sim property), and the states of it they use, to a
 * replacement item; when the replacement changes, the states are matched by name in it.
 *
 * @param <I> the type of the item
 * @param <S> the type of its states
 */
abstract class ItemStatesMappingEditModel<I, S> extends AbstractItemMappingEditModel {

    private final Enum<?> itemSelected;
    private final Enum<?> stateSelected;
    private final ValidationResult mapItem;
    private final ValidationResult mapAllStates;

    private final I originalItem;
    private final Collection<S> originalStates;

    private I mappedItem;
    private final Map<S, S> mappedStates = new HashMap<>();

    /**
     * @param aItem the item to replace
     * @param aStates the states of it used by the scripts
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps everything to itself
     * @param aItemSelected the change fired when the mapped item changes
     * @param aStateSelected the change fired when the mapping of a state changes
     * @param aMapItem the result while no replacement item is chosen
     * @param aMapAllStates the result while some states have no replacement
     */
    ItemStatesMappingEditModel(I aItem, Collection<S> aStates, boolean aResetToEmpty, Enum<?> aItemSelected,
            Enum<?> aStateSelected, ValidationResult aMapItem, ValidationResult aMapAllStates) {
        super(aResetToEmpty);
        setValidChangeEnum(aItemSelected.getDeclaringClass());
        itemSelected = aItemSelected;
        stateSelected = aStateSelected;
        mapItem = aMapItem;
        mapAllStates = aMapAllStates;
        originalItem = Objects.requireNonNull(aItem);
        originalStates = Collections.unmodifiableCollection(new LinkedHashSet<>(aStates));
        reset();
    }

    /**
     * @param aItem an item, not null
     * @return its states
     */
    protected abstract Collection<S> getStatesOf(I aItem);

    /**
     * @param aState a state
     * @return its name
     */
    protected abstract String getNameOf(S aState);

    final I getOriginalItem() {
        return originalItem;
    }

    final Collection<S> getOriginalStates() {
        return originalStates;
    }

    final I getMappedItem() {
        return mappedItem;
    }

    final void setMappedItem(I aItem, boolean aExternal) {
        if (!Objects.equals(mappedItem, aItem)) {
            mappedItem = aItem;
            fireModelChangedEvent(itemSelected, aExternal);
            // states of the previous item no longer apply: match them by name in the new one
            for (S state : originalStates) {
                setMappedState(state, findStateByName(aItem, getNameOf(state)), aExternal);
            }
        }
    }

    private S findStateByName(I aItem, String aName) {
        if (aItem != null) {
            for (S candidate : getStatesOf(aItem)) {
                if (Objects.equals(getNameOf(candidate), aName)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    final S getMappedState(S aOriginalState) {
        return mappedStates.get(aOriginalState);
    }

    final void setMappedState(S aOriginalState, S aMappedState, boolean aExternal) {
        if (!originalStates.contains(aOriginalState)) {
            throw new IllegalArgumentException("Not a mappable state: " + aOriginalState);
        }
        if (!Objects.equals(mappedStates.get(aOriginalState), aMappedState)) {
            if (aMappedState == null) {
                mappedStates.remove(aOriginalState);
            } else {
                mappedStates.put(aOriginalState, aMappedState);
            }
            fireModelChangedEvent(stateSelected, aExternal);
        }
    }

    @Override
    public boolean containsUserData() {
        return !originalItem.equals(mappedItem)
                || originalStates.stream().anyMatch(s -> !s.equals(mappedStates.get(s)));
    }

    @Override
    protected void doReset() {
        setMappedItem(isResetToEmpty() ? null : originalItem, false);
        for (S state : originalStates) {
            setMappedState(state, isResetToEmpty() ? null : state, false);
        }
    }

    @Override
    protected ValidationResult revalidate() {
        if (mappedItem == null) {
            return mapItem;
        }
        if (!mappedStates.keySet().containsAll(originalStates)) {
            return mapAllStates;
        }
        return ValidationResult.OK;
    }
}
