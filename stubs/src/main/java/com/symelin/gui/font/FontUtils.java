// Stand-in for the maker's com.symelin.gui library (FontUtils): fonts derived from the look and feel's fonts.
package com.symelin.gui.font;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Creates fonts based on the standard fonts of the current look and feel.
 */
public final class FontUtils {

    /** The kinds of user interface fonts that can be used as a base. */
    public enum UIFontType {
        /** Font of labels. */
        LABEL("Label.font"),
        /** Font of buttons. */
        BUTTON("Button.font");

        private final String uiKey;

        UIFontType(String aUiKey) {
            uiKey = aUiKey;
        }

        /** @return the current look and feel font of this type */
        public Font getFont() {
            Font font = UIManager.getFont(uiKey);
            return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
        }
    }

    private FontUtils() {
    }

    /**
     * Derives a font of the given type, scaled in size.
     *
     * @param type the base font type
     * @param scale size factor (1.0 keeps the size)
     * @return the derived font
     */
    public static Font deriveFont(UIFontType type, double scale) {
        Font base = type.getFont();
        return base.deriveFont((float) (base.getSize2D() * scale));
    }

    /**
     * Derives a font of the given type with another style, scaled in size.
     *
     * @param type the base font type
     * @param style a {@link Font} style such as {@link Font#BOLD}
     * @param scale size factor (1.0 keeps the size)
     * @return the derived font
     */
    public static Font deriveFont(UIFontType type, int style, double scale) {
        Font base = type.getFont();
        return base.deriveFont(style, (float) (base.getSize2D() * scale));
    }
}
