/*
 * Formats and parses dates under the Chinese locale, making a new SimpleDateFormat on each call,
 * so calls from different threads never share one formatter. A text that can't be parsed gives
 * null instead of an exception.
 */
package com.quaralia.frame.core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String convertDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** null when the text does not fit the pattern. */
    public static Date convertString2Date(String text, String pattern) {
        try {
            // Parsing is lenient and reads from the start of the text, so trailing characters
            // after a match are ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
