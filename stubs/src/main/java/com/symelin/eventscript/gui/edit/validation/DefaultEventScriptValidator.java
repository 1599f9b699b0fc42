// Stand-in for the maker's com.symelin.eventscript GUI library (DefaultEventScriptValidator): the checks a script must pass to be saved.
package com.symelin.eventscript.gui.edit.validation;

import com.symelin.eventscript.document.Scriptlet;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks an edited script: it needs a name, a trigger and at least one action.
 */
public class DefaultEventScriptValidator {

    /** The problems this validator reports. */
    public enum Prompt {
        /** The script has no name. */
        ENTER_NAME,
        /** The script has no trigger. */
        SELECT_TRIGGER,
        /** The script has no action. */
        ADD_ACTION
    }

    /**
     * @param aScriptlet the edited script
     * @return OK, or a non-savable result listing every problem found
     */
    public ValidationResult validate(Scriptlet aScriptlet) {
        List<Enum<?>> prompts = new ArrayList<>();
        if (aScriptlet.getName().trim().isEmpty()) {
            prompts.add(Prompt.ENTER_NAME);
        }
        if (aScriptlet.getSignals().isEmpty()) {
            prompts.add(Prompt.SELECT_TRIGGER);
        }
        if (aScriptlet.getActions().isEmpty()) {
            prompts.add(Prompt.ADD_ACTION);
        }
        return prompts.isEmpty() ? ValidationResult.OK
                : new ValidationResult(false, prompts.toArray(new Enum<?>[0]));
    }
}
