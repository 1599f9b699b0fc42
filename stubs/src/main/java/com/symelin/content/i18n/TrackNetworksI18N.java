// Stand-in for the maker's com.symelin.content.i18n library (TrackNetworksI18N): translation of track network, segment and feature names.
package com.symelin.content.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates track network, segment and feature names (text domain "TrackNetworks"); a name with no translation is returned as it is.
 */
public final class TrackNetworksI18N {

    private static final LibIntl LIB_INTL = new LibIntl("TrackNetworks");

    private TrackNetworksI18N() {
    }

    /**
     * @param text the name as stored (may be null)
     * @return its translation, or the text itself
     */
    public static String getText(String text) {
        return LIB_INTL.getText(text);
    }
}
