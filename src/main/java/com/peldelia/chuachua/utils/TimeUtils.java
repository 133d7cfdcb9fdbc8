/*
 * Formats epoch milliseconds as a date-time string.
 */
package com.peldelia.chuachua.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Millis as local date and time, e.g. "2016-03-08 14:05:09".
     */
    public static String formatTime(long millis) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads;
        // the default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
