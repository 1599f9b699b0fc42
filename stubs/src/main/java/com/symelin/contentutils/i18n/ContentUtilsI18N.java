// Stand-in for the maker's com.symelin.contentutils library (its translations): texts of the content utilities.
package com.symelin.contentutils.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

import java.text.MessageFormat;

/**
 * Translates the texts of the content utilities through the text domain "ContentUtils".
 */
public final class ContentUtilsI18N {

    private static final LibIntl LIB_INTL = new LibIntl("ContentUtils");

    private ContentUtilsI18N() {
    }

    /**
     * @param message the untranslated message, a {@link MessageFormat} pattern when arguments are given
     * @param args the arguments filled into the pattern
     * @return the translated (and formatted) message
     */
    public static String t(String message, Object... args) {
        String text = LIB_INTL.getText(message);
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
