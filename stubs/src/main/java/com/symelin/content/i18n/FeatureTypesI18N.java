// Stand-in for the maker's com.symelin.content.i18n library (FeatureTypesI18N): translation of feature type, feature type state and code names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates feature type, feature type state and code names (text domain "FeatureTypes"); a name with no translation is returned as it is.
 */
public final class FeatureTypesI18N {

    private static final LibIntl LIB_INTL = new LibIntl("FeatureTypes");

    private FeatureTypesI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
