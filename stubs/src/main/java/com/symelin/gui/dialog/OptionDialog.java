// Stand-in for the maker's com.symelin.gui library (OptionDialog): lets the user pick one of several actions.
package com.symelin.gui.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal dialog offering a button for each of several actions plus a Cancel button.
 */
public final class OptionDialog {

    private OptionDialog() {
    }

    /**
     * Shows the dialog; when the user presses one of the action buttons the dialog closes and
     * that action is performed. Cancel or closing the dialog performs nothing.
     *
     * @param parent the component the dialog is shown over
     * @param message the explanation shown to the user (may contain line breaks)
     * @param title the dialog title
     * @param actions the choices, shown with their names and icons
     */
    public static void showOptionDialog(Component parent, String message, String title, Action[] actions) {
        JButton[] buttons = new JButton[actions.length + 1];
        JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            JButton button = new JButton((String) action.getValue(Action.NAME), (Icon) action.getValue(Action.SMALL_ICON));
            button.setEnabled(action.isEnabled());
            button.addActionListener(e -> pane.setValue(button));
            buttons[i] = button;
        }
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> pane.setValue(cancel));
        buttons[actions.length] = cancel;
        pane.setOptions(buttons);
        pane.setInitialValue(buttons[0]);

        JDialog dialog = pane.createDialog(parent, title);
        dialog.setVisible(true);
        dialog.dispose();

        Object chosen = pane.getValue();
        for (int i = 0; i < actions.length; i++) {
            if (chosen == buttons[i]) {
                actions[i].actionPerformed(new ActionEvent(buttons[i], ActionEvent.ACTION_PERFORMED,
                        String.valueOf(actions[i].getValue(Action.ACTION_COMMAND_KEY))));
                return;
            }
        }
    }
}
