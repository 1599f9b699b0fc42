// Stand-in for the maker's com.symelin.eventscript GUI library (AbstractItemMappingEditModel): base of single item mapping models.
package com.symelin.eventscript.gui.edit.clone.model.impl;

import com.symelin.eventscript.gui.edit.common.model.impl.AbstractEditModel;

/**
 * Base class of models that map one item used by scripts to a replacement. On reset, the mapping either
 * becomes empty (the user must choose every replacement) or maps each item to itself.
 */
public abstract class AbstractItemMappingEditModel extends AbstractEditModel {

    private final boolean resetToEmpty;

    /**
     * @param aResetToEmpty true if a reset clears the mapping; false if it maps the item to itself
     */
    protected AbstractItemMappingEditModel(boolean aResetToEmpty) {
        resetToEmpty = aResetToEmpty;
    }

    /**
     * @return true if a reset clears the mapping; false if it maps the item to itself
     */
    protected final boolean isResetToEmpty() {
        return resetToEmpty;
    }
}
