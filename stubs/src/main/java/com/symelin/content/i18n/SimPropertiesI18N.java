// Stand-in for the maker's com.symelin.content.i18n library (SimPropertiesI18N): translation of sim property and sim property state names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates sim property and sim property state names (text domain "SimProperties"); a name with no translation is returned as it is.
 */
public final class SimPropertiesI18N {

    private static final LibIntl LIB_INTL = new LibIntl("SimProperties");

    private SimPropertiesI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
