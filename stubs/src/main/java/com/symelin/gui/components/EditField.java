// Stand-in for the maker's com.symelin.gui library (EditField): a read-only value with a button to edit it.
package com.symelin.gui.components;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Shows a value in a read-only field next to an edit ("...") button. The value is changed by
 * listeners of the button, typically through a selection dialog, which then call {@link #setText}.
 */
public class EditField extends JPanel {

    private final NonEditableTextField field = new NonEditableTextField();

    private final JButton editButton = new JButton("...");

    /** Creates an empty edit field. */
    public EditField() {
        super(new BorderLayout(2, 0));
        field.setColumns(20);
        add(field, BorderLayout.CENTER);
        add(editButton, BorderLayout.EAST);
    }

    /**
     * @param listener notified when the user asks to edit the value
     */
    public void addActionListener(ActionListener listener) {
        editButton.addActionListener(listener);
    }

    /**
     * @param text the value to show
     */
    public void setText(String text) {
        field.setText(text);
        field.setCaretPosition(0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        editButton.setEnabled(enabled);
    }
}
