// Stand-in for umeng's analytics SDK, which can't be had here: it takes the events the app reports
// and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    /**
     * This stub catches and records nothing, unlike umeng's agent, which collects uncaught
     * exceptions for its error reports when enabled.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, int count) {
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> attributes) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
