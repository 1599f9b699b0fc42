// Stand-in for the maker's com.symelin.eventscript library (PromptUserAction): an action showing a message to the instructor
package com.symelin.eventscript.document.action;

import java.util.Objects;

/**
 * Shows a message (a prompt) to the instructor.
 */
public final class PromptUserAction extends Action {

    private final String message;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aMessage the message
     */
    public PromptUserAction(int aDelay, String aMessage) {
        super(aDelay);
        message = Objects.requireNonNull(aMessage);
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return withDelay("Prompt \"" + message + "\"");
    }
}
