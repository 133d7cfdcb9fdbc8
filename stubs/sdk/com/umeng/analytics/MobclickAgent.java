// Stand-in for umeng's analytics SDK, which can't be had here: it keeps the events the app reports
// in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Each reported event as "id" or "id:detail", oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        events.add(eventId + ":" + label);
    }

    public static synchronized void onEvent(Context context, String eventId, int count) {
        events.add(eventId + ":" + count);
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, ?> attributes) {
        events.add(eventId + ":" + attributes);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
