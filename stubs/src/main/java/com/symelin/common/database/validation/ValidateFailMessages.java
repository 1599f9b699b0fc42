// Stand-in for the maker's com.symelin.common.database library (ValidateFailMessages): validation errors and warnings.
package com.symelin.common.database.validation;

import com.symelin.common.log.Tracer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * The messages of a failed validation (errors and warnings), shown to the user by {@link #display()}.
 */
public class ValidateFailMessages {

    /** What the validated action is, for the dialog's wording. */
    public enum DialogType {
        /** Validation before saving. */
        SAVE_DIALOG("Save"),
        /** Validation before deleting. */
        DELETE_DIALOG("Delete");

        private final String action;

        DialogType(String action) {
            this.action = action;
        }

        /**
         * @return the action's name, e.g. "Save".
         */
        public String getAction() {
            return action;
        }
    }

    /** How bad a message is. */
    public enum Severity {
        /** The action may go on if the user agrees. */
        WARNING,
        /** The action cannot go on. */
        ERROR
    }

    /** One message. */
    public static class ValidateFailMessage {
        private final Severity severity;
        private final String message;

        /**
         * @param severity how bad it is.
         * @param message the text.
         */
        public ValidateFailMessage(Severity severity, String message) {
            this.severity = severity;
            this.message = message;
        }

        /**
         * @return how bad it is.
         */
        public Severity getSeverity() {
            return severity;
        }

        /**
         * @return the text.
         */
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return severity + ": " + message;
        }
    }

    private final DialogType dialogType;
    private final List<ValidateFailMessage> messages = new ArrayList<>();

    /**
     * Messages for a save.
     */
    public ValidateFailMessages() {
        this(DialogType.SAVE_DIALOG);
    }

    /**
     * @param dialogType the validated action.
     */
    public ValidateFailMessages(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Adds an error (the action cannot go on).
     * @param message the text.
     */
    public void addError(String message) {
        messages.add(new ValidateFailMessage(Severity.ERROR, message));
    }

    /**
     * Adds a warning (the action may go on).
     * @param message the text.
     */
    public void addWarning(String message) {
        messages.add(new ValidateFailMessage(Severity.WARNING, message));
    }

    /**
     * Adds all messages of another list.
     * @param other the other messages.
     */
    public void addAll(ValidateFailMessages other) {
        messages.addAll(other.messages);
    }

    /**
     * @return the number of messages.
     */
    public int getCount() {
        return messages.size();
    }

    /**
     * @return the messages, in the order added.
     */
    public List<ValidateFailMessage> getMessages() {
        return Collections.unmodifiableList(messages);
    }

    /**
     * @return true if there is an error.
     */
    public boolean hasErrors() {
        return messages.stream().anyMatch(m -> m.getSeverity() == Severity.ERROR);
    }

    /**
     * @return the first error, else the first warning, else null.
     */
    public ValidateFailMessage getMostSevereMessage() {
        ValidateFailMessage worst = null;
        for (ValidateFailMessage m : messages) {
            if (worst == null || m.getSeverity().compareTo(worst.getSeverity()) > 0) {
                worst = m;
            }
        }
        return worst;
    }

    /**
     * Shows the messages to the user.
     * @return true if the action may go on: there are no errors and the user accepted the warnings.
     */
    public boolean display() {
        if (messages.isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder();
        for (ValidateFailMessage m : messages) {
            text.append(m).append('\n');
        }
        boolean errors = hasErrors();
        if (GraphicsEnvironment.isHeadless()) {
            Tracer.getInstance().warning(dialogType.getAction() + " validation:\n" + text);
            return !errors;
        }
        String title = dialogType.getAction() + " - validation";
        if (errors) {
            JOptionPane.showMessageDialog(null, text.toString(), title, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        text.append('\n').append(dialogType.getAction()).append(" anyway?");
        return JOptionPane.showConfirmDialog(null, text.toString(), title, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
