// Stand-in for the maker's com.symelin.common.gui library (MultimediaPlayer): a plain stand-in for the media
// player that names the file it would play; it plays nothing.
package com.symelin.common.gui;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.gui.formatter.MultimediaFormatter;
import com.symelin.common.i18n.libintl.LibIntl;
import com.symelin.common.log.Tracer;
import com.symelin.common.persistence.multimedia.OracleMultimediaPersistence;

import java.awt.KeyboardFocusManager;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Previews multimedia. The stand-in has no media player: it tells the user which clip and file it
 * would play.
 */
public final class MultimediaPlayer {

    private static final LibIntl LIB_INTL = new LibIntl("CommonGui");

    private MultimediaPlayer() {
    }

    /**
     * Names the clip and its stored file that would be played, in a message box over the active window.
     *
     * @param aMultimedia the clip to preview
     */
    public static void play(Multimedia aMultimedia) {
        String file = new OracleMultimediaPersistence().getFile(aMultimedia).getAbsolutePath();
        String message = MessageFormat.format(
                LIB_INTL.getText("No media player is available here.\nThe {0} clip \"{1}\" would be played from the file \"{2}\"."),
                MultimediaFormatter.formatDescription(aMultimedia.getFormat()).toLowerCase(),
                aMultimedia.getName(), file);
        Tracer.getInstance().infoFmt("Multimedia preview requested: %s (%s)", aMultimedia.getName(), file);
        JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                message, LIB_INTL.getText("Multimedia Preview"), JOptionPane.INFORMATION_MESSAGE);
    }
}
