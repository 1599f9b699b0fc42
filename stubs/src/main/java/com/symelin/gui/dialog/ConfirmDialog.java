// Stand-in for the maker's com.symelin.gui library (ConfirmDialog): standard yes/no confirmation questions.
package com.symelin.gui.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks the user to confirm a standard question.
 */
public final class ConfirmDialog {

    /** The standard questions. */
    public enum Question {
        /** Asked before unsaved changes are thrown away. */
        CONFIRM_DISCARD_CHANGES("Discard Changes",
                "You have made changes that have not been saved.\nDo you want to discard these changes?");

        private final String title;
        private final String message;

        Question(String aTitle, String aMessage) {
            title = aTitle;
            message = aMessage;
        }

        /** @return the dialog title */
        public String getTitle() {
            return title;
        }

        /** @return the question text */
        public String getMessage() {
            return message;
        }
    }

    private ConfirmDialog() {
    }

    /**
     * Shows a modal yes/no dialog with the question.
     *
     * @param question the question to ask
     * @param parent the component the dialog is shown over
     * @return 0 ({@link JOptionPane#YES_OPTION}) if the user confirmed, another value otherwise
     */
    public static int show(Question question, Component parent) {
        return JOptionPane.showConfirmDialog(parent, question.getMessage(), question.getTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }
}
