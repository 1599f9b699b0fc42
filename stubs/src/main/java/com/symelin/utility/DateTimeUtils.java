// Stand-in for the maker's com.symelin.utility library (DateTimeUtils): UTC "wall clock" dates, their formatting and parsing.
package com.symelin.utility;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for dates held as "UTC wall clock" values: a date whose UTC fields are the local time shown
 * to the user. Such dates are formatted in UTC so the user sees the wall clock time unchanged.
 */
public final class DateTimeUtils {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final String SHORT_TIME_PATTERN = "HH:mm";

    private static final String[] TIME_PATTERNS = { "HH:mm:ss", "HH:mm" };

    private DateTimeUtils() {
    }

    /**
     * @param localDate a moment in the default time zone
     * @return the date whose UTC fields equal the local fields of the given date; null for null
     */
    public static Date convertToUTC(Date localDate) {
        if (localDate == null) {
            return null;
        }
        long t = localDate.getTime();
        return new Date(t + TimeZone.getDefault().getOffset(t));
    }

    /**
     * @param utcDate a UTC wall clock date
     * @return its time of day as hours and minutes, e.g. "14:05"
     */
    public static String getShortTimeString(Date utcDate) {
        SimpleDateFormat format = new SimpleDateFormat(SHORT_TIME_PATTERN);
        format.setTimeZone(UTC);
        return format.format(utcDate);
    }

    /**
     * @param utcDate a UTC wall clock date
     * @return the date in the short and the time in the medium style of the locale (with seconds)
     */
    public static String getShortDateLongTimeString(Date utcDate) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        format.setTimeZone(UTC);
        return format.format(utcDate);
    }

    /**
     * Reads a time of day written "HH:mm" or "HH:mm:ss".
     *
     * @param text the text
     * @return the time as milliseconds after midnight (a date on 1 January 1970 UTC), or null if the text
     *         is not a valid time of day
     */
    public static Date parseTime(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (String pattern : TIME_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(UTC);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = format.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }
}
