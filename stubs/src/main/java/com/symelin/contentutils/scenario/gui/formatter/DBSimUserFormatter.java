// Stand-in for the maker's com.symelin.contentutils library (DBSimUserFormatter): display names of users.
package com.symelin.contentutils.scenario.gui.formatter;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBSimUser;

/**
 * Formats the names of simulator users for display.
 */
public final class DBSimUserFormatter {

    private DBSimUserFormatter() {
    }

    /**
     * @param aUser a user (may be null)
     * @return the user's first and last name, or an empty text for no user
     */
    public static String getDisplayName(DBSimUser aUser) {
        if (aUser == null) {
            return "";
        }
        return formatName(aUser.getFirstName(), aUser.getLastName());
    }

    /**
     * @param aFirstName the first name (may be null or empty)
     * @param aLastName the last name (may be null or empty)
     * @return "first last", or just the part that is given
     */
    public static String formatName(String aFirstName, String aLastName) {
        String first = aFirstName == null ? "" : aFirstName.trim();
        String last = aLastName == null ? "" : aLastName.trim();
        if (first.isEmpty()) {
            return last;
        }
        if (last.isEmpty()) {
            return first;
        }
        return t("{0} {1}", first, last);
    }
}
