// Stand-in for the maker's com.symelin.content.i18n library (UserPrivilegesI18N): translation of user privilege and privilege group names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates user privilege and privilege group names (text domain "UserPrivileges"); a name with no translation is returned as it is.
 */
public final class UserPrivilegesI18N {

    private static final LibIntl LIB_INTL = new LibIntl("UserPrivileges");

    private UserPrivilegesI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
