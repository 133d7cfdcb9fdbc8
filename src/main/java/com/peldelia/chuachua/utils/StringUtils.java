/*
 * Tests whether a string has any non-whitespace content, counting null as blank.
 */
package com.peldelia.chuachua.utils;

public class StringUtils {


    public static boolean isNotBlank(String source) {
        return source != null && source.trim().length() > 0;
    }
}
