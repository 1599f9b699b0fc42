// Stand-in for the maker's com.symelin.gui library (Buttons): the standard buttons with their texts, icons and styles.
package com.symelin.gui.components;

import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Creates the standard buttons, so that the same action looks the same everywhere.
 * Buttons for destructive actions get the "negative" style (dark red text).
 */
public final class Buttons {

    /** Text colour of buttons for destructive actions. */
    private static final Color NEGATIVE_FOREGROUND = new Color(0xA0, 0x10, 0x10);

    private static final LibIntl I18N = new LibIntl("CommonStrings");

    private Buttons() {
    }

    /**
     * Gives a button the style of a destructive action.
     *
     * @param button the button
     * @return the same button
     */
    public static AbstractButton applyNegativeStyle(AbstractButton button) {
        button.setForeground(NEGATIVE_FOREGROUND);
        return button;
    }

    /**
     * @param text the button text
     * @param icon the button icon
     * @return a new button for a destructive action
     */
    public static JButton createNegativeButton(String text, Icon icon) {
        JButton button = new JButton(text, icon);
        applyNegativeStyle(button);
        return button;
    }

    /** @return a new button adding an item to a list */
    public static JButton createAddItemToListButton() {
        return new JButton(CommonStrings.ADD, EditingIcons.ADD);
    }

    /** @return a new button editing the selected item of a list */
    public static JButton createEditItemInListButton() {
        return new JButton(CommonStrings.EDIT, EditingIcons.EDIT);
    }

    /** @return a new button removing the selected item from a list */
    public static JButton createRemoveItemFromListButton() {
        return createNegativeButton(I18N.getText("Remove"), EditingIcons.DELETE);
    }

    /** @return a new button deleting the current item */
    public static JButton createDeleteCurrentButton() {
        return createNegativeButton(CommonStrings.DELETE, EditingIcons.DELETE);
    }

    /** @return a new button saving the current item as a new item */
    public static JButton createPersistNewButton() {
        return new JButton(CommonStrings.SAVE_NEW, EditingIcons.SAVE_NEW);
    }

    /** @return a new button saving the current item */
    public static JButton createPersistCurrentButton() {
        return new JButton(CommonStrings.SAVE, EditingIcons.SAVE);
    }

    /** @return a new button accepting the edits made in a dialog */
    public static JButton createConfirmEditsButton() {
        return new JButton(I18N.getText("OK"), EditingIcons.OK);
    }

    /** @return a new button throwing away the edits made */
    public static JButton createDiscardEditsButton() {
        return createNegativeButton(I18N.getText("Discard Changes"), EditingIcons.CANCEL);
    }

    /** @return a new OK button */
    public static JButton createOkButton() {
        return new JButton(I18N.getText("OK"), EditingIcons.OK);
    }

    /** @return a new Cancel button */
    public static JButton createCancelButton() {
        return new JButton(CommonStrings.CANCEL, EditingIcons.CANCEL);
    }

    /** @return a new button clearing entered data */
    public static JButton createClearButton() {
        return new JButton(I18N.getText("Clear"), EditingIcons.CLEAR);
    }

    /** @return a new Import button */
    public static JButton createImportButton() {
        return new JButton(CommonStrings.IMPORT, EditingIcons.IMPORT);
    }

    /** @return a new button ticking all check boxes */
    public static JButton createSelectAllCheckboxesButton() {
        return new JButton(I18N.getText("Select All"));
    }

    /** @return a new button clearing all check boxes */
    public static JButton createDeselectAllCheckboxesButton() {
        return new JButton(I18N.getText("Select None"));
    }
}
