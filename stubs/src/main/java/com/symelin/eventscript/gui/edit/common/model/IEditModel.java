// Stand-in for the maker's com.symelin.eventscript GUI library (IEditModel): an observable model behind an editor.
package com.symelin.eventscript.gui.edit.common.model;

import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.IModel;

/**
 * An observable model holding the state of an editor, which can be reset and validated.
 */
public interface IEditModel extends IModel {

    /** Puts the model back into its initial state, notifying listeners of every value that changed. */
    void reset();

    /**
     * @return true if the user has entered anything that differs from the initial state
     */
    boolean containsUserData();

    /**
     * Checks the current state of the model.
     *
     * @return the validation result
     */
    ValidationResult validate();
}
