// Stand-in for the maker's com.symelin.eventscript library (EventScriptI18N): translations of the event-script texts.
package com.symelin.eventscript.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Translates the texts of the event-script library, from the "EventScript" message domain.
 */
public final class EventScriptI18N {

    private static final String DOMAIN = "EventScript";

    private static final LibIntl LIB_INTL = new LibIntl(DOMAIN);

    private EventScriptI18N() {
    }

    /**
     * @param message the English text
     * @return its translation (the text itself if there is none)
     */
    public static String t(String message) {
        return LIB_INTL.getText(message);
    }
}
