// Stand-in for the maker's com.symelin.eventscript GUI library (ValidationResult): the outcome of validating an edit.
package com.symelin.eventscript.gui.edit.validation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The result of validating something the user is editing: whether it may be saved, and the prompts
 * (problems or hints, as enum constants for the view to translate) that explain why not.
 */
public final class ValidationResult {

    /** A savable result without prompts. */
    public static final ValidationResult OK = new ValidationResult(true);

    private final boolean savable;
    private final List<Enum<?>> prompts;

    /**
     * Creates a result.
     *
     * @param aSavable whether the edited item may be saved
     * @param aPrompts the prompts describing the problems found, most important first
     */
    public ValidationResult(boolean aSavable, Enum<?>... aPrompts) {
        savable = aSavable;
        prompts = Collections.unmodifiableList(Arrays.asList(aPrompts.clone()));
    }

    /**
     * @return true if the edited item may be saved
     */
    public boolean isSavable() {
        return savable;
    }

    /**
     * @return the prompts, most important first (possibly empty)
     */
    public List<Enum<?>> getPrompts() {
        return prompts;
    }

    @Override
    public String toString() {
        return "ValidationResult[savable=" + savable + ", prompts=" + prompts + "]";
    }
}
