// Stand-in for the maker's com.symelin.gui.i18n library (Plurals): choosing a singular or plural message.
package com.symelin.gui.i18n;

import java.text.MessageFormat;

/**
 * Picks the singular or plural form of a message by count.
 */
public final class Plurals {

    private Plurals() {
    }

    /**
     * @param count the number of things
     * @param singular the message for exactly one (MessageFormat pattern, {0} is the count)
     * @param plural the message for any other count (MessageFormat pattern, {0} is the count)
     * @return the chosen message with the count filled in
     */
    public static String formatPlurals(int count, String singular, String plural) {
        return MessageFormat.format(count == 1 ? singular : plural, count);
    }
}
