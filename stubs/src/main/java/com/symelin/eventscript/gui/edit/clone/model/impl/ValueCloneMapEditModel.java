// Stand-in for the maker's com.symelin.eventscript GUI library (ValueCloneMapEditModel): mapping one value to its replacement.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.eventscript.gui.edit.clone.model.IValueCloneMapEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Objects;

/**
 * Maps a value used by scripts to a replacement value.
 *
 * @param <T> the value type
 */
public class ValueCloneMapEditModel<T> extends AbstractItemMappingEditModel implements IValueCloneMapEditModel<T> {

    private static final ValidationResult MAP_VALUE = new ValidationResult(false, Prompt.MAP_VALUE);

    private final T originalValue;
    private T mappedValue;

    /**
     * @param aOriginalValue the value to replace
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps the value to itself
     */
    public ValueCloneMapEditModel(T aOriginalValue, boolean aResetToEmpty) {
        super(aResetToEmpty);
        setValidChangeEnum(UpdateType.class);
        originalValue = Objects.requireNonNull(aOriginalValue);
        reset();
    }

    @Override
    public T getOriginalValue() {
        return originalValue;
    }

    @Override
    public T getMappedValue() {
        return mappedValue;
    }

    @Override
    public void setMappedValue(T aValue) {
        setMappedValue(aValue, true);
    }

    private void setMappedValue(T aValue, boolean aExternal) {
        if (!Objects.equals(mappedValue, aValue)) {
            mappedValue = aValue;
            fireModelChangedEvent(UpdateType.MAPPED_VALUE_SELECTED, aExternal);
        }
    }

    @Override
    public boolean containsUserData() {
        return !originalValue.equals(mappedValue);
    }

    @Override
    protected void doReset() {
        setMappedValue(isResetToEmpty() ? null : originalValue, false);
    }

    @Override
    protected ValidationResult revalidate() {
        return mappedValue == null ? MAP_VALUE : ValidationResult.OK;
    }
}
