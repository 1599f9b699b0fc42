// Stand-in for the maker's com.symelin.gui library (NonEditableTextField): a read-only text field.
package com.symelin.gui.components;

import javax.swing.JTextField;

/**
 * A text field that shows a value the user can select and copy but not change.
 */
public class NonEditableTextField extends JTextField {

    /** Creates an empty read-only field. */
    public NonEditableTextField() {
        setEditable(false);
    }
}
