// Stand-in for the maker's com.symelin.content.i18n library (TrainsI18N): translation of train, train group and car names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates train, train group and car names (text domain "Trains"); a name with no translation is returned as it is.
 */
public final class TrainsI18N {

    private static final LibIntl LIB_INTL = new LibIntl("Trains");

    private TrainsI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
