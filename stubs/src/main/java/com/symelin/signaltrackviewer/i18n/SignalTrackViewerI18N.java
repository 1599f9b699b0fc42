// Stand-in for the maker's signal track viewer (its translations): a plain stand-in; texts of the track map stand-in.
package com.symelin.signaltrackviewer.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

import java.text.MessageFormat;

/**
 * Translates the texts of the track map stand-in through the text domain "SignalTrackViewer".
 */
public final class SignalTrackViewerI18N {

    private static final LibIntl LIB_INTL = new LibIntl("SignalTrackViewer");

    private SignalTrackViewerI18N() {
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
