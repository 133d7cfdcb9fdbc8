/*
 * Delegates to String.format, which formats using the default locale.
 */
package com.peldelia.chuachua.utils;

public class StringFormatter {
    public static String format(String pattern, Object... arguments) {
        return String.format(pattern, arguments);
    }
}
