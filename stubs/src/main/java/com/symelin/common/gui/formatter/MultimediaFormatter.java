// Stand-in for the maker's com.symelin.common.gui library (MultimediaFormatter): names of multimedia formats.
package com.symelin.common.gui.formatter;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.i18n.libintl.LibIntl;

/**
 * Formats multimedia information for display.
 */
public final class MultimediaFormatter {

    private static final LibIntl LIB_INTL = new LibIntl("CommonGui");

    private MultimediaFormatter() {
    }

    /**
     * @param aFormat a media format (may be null)
     * @return the translated name of the format
     */
    public static String formatDescription(Multimedia.Format aFormat) {
        if (aFormat == null) {
            return LIB_INTL.getText("Unknown");
        }
        switch (aFormat) {
            case AUDIO:
                return LIB_INTL.getText("Audio");
            case VIDEO:
                return LIB_INTL.getText("Video");
            case IMAGE:
                return LIB_INTL.getText("Image");
            default:
                return aFormat.name();
        }
    }
}
