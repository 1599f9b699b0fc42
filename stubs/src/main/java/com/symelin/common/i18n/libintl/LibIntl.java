// Stand-in for the maker's com.symelin.common.i18n.libintl library (LibIntl): gettext-style message look-up.
package com.symelin.common.i18n.libintl;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the translation of a message in a text domain, gettext style: the message itself is the
 * key. Translations come from the optional resource bundle {@code i18n/<domain>} (e.g.
 * {@code i18n/SimulatorManagerConsole_de.properties}) for the default locale; a message with no
 * translation is returned as it is.
 */
public class LibIntl {

    private final String domain;

    private final ResourceBundle bundle;

    /**
     * @param aDomain the text domain, naming the translation bundle
     */
    public LibIntl(String aDomain) {
        domain = aDomain;
        bundle = loadBundle(aDomain);
    }

    private static ResourceBundle loadBundle(String aDomain) {
        try {
            return ResourceBundle.getBundle("i18n/" + aDomain, Locale.getDefault());
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** @return the text domain */
    public String getDomain() {
        return domain;
    }

    /**
     * @param message the untranslated message (may be null)
     * @return its translation, or the message itself if there is none
     */
    public String getText(String message) {
        if (message == null || bundle == null || !bundle.containsKey(message)) {
            return message;
        }
        String translation = bundle.getString(message);
        return translation.isEmpty() ? message : translation;
    }
}
