// Stand-in for the maker's com.symelin.gui.i18n library (CommonStrings): common user interface words.
package com.symelin.gui.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Words used across the user interface, translated through the text domain "CommonStrings".
 */
public final class CommonStrings {

    private static final LibIntl LIB_INTL = new LibIntl("CommonStrings");

    /** Line break for messages and text areas. */
    public static final String NEW_LINE = "\n";

    public static final String ADD = t("Add");
    public static final String ADD_ITEM = t("Add >");
    public static final String ADD_ALL_ITEMS = t("Add All >>");
    public static final String REMOVE_ITEM = t("< Remove");
    public static final String REMOVE_ALL_ITEMS = t("<< Remove All");
    public static final String BACK = t("< Back");
    public static final String NEXT = t("Next >");
    public static final String CANCEL = t("Cancel");
    public static final String DELETE = t("Delete");
    public static final String EDIT = t("Edit");
    public static final String ERROR = t("Error");
    public static final String IMPORT = t("Import");
    public static final String PLEASE_WAIT = t("Please wait...");
    public static final String SAVE = t("Save");
    public static final String SAVE_NEW = t("Save New");

    private CommonStrings() {
    }

    private static String t(String text) {
        return LIB_INTL.getText(text);
    }
}
