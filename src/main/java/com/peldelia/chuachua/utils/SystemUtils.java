/*
 * Keeps one static timestamp for debouncing taps, shared by every caller, so a tap on one button
 * also blocks another within the window.
 */
package com.peldelia.chuachua.utils;

/**
 * Helpers about the device and the user's taps.
 */
public class SystemUtils {
    private static long lastClickTime;

    /**
     * True for a tap within 500 ms of the last one let through, which is then ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A blocked tap leaves lastClickTime alone, so taps at 0, 400 and 800 ms return false,
        // true, false.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
