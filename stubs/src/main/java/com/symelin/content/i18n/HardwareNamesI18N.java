// Stand-in for the maker's com.symelin.content.i18n library (HardwareNamesI18N): translation of hardware (simulator) names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates hardware (simulator) names (text domain "HardwareNames"); a name with no translation is returned as it is.
 */
public final class HardwareNamesI18N {

    private static final LibIntl LIB_INTL = new LibIntl("HardwareNames");

    private HardwareNamesI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
