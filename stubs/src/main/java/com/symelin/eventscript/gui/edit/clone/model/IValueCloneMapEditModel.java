// Stand-in for the maker's com.symelin.eventscript GUI library (IValueCloneMapEditModel): mapping one value to its replacement.
package com.symelin.eventscript.gui.edit.clone.model;

import com.symelin.eventscript.gui.edit.common.model.IEditModel;

/**
 * Edit model mapping a value used by scripts (a position, a viewpoint, a time...) to a replacement value.
 *
 * @param <T> the value type
 */
public interface IValueCloneMapEditModel<T> extends IEditModel {

    /** Changes fired by this model. */
    enum UpdateType {
        /** The mapped value changed. */
        MAPPED_VALUE_SELECTED
    }

    /** Validation prompts of this model. */
    enum Prompt {
        /** No replacement value has been chosen. */
        MAP_VALUE
    }

    /**
     * @return the value being replaced
     */
    T getOriginalValue();

    /**
     * @return the replacement value, or null if none is chosen
     */
    T getMappedValue();

    /**
     * @param aValue the replacement value, or null for none
     */
    void setMappedValue(T aValue);
}
