/*
 * Reads and writes one private SharedPreferences file named by PREF_NAME, fetching it from the
 * context again on every call. Writes use commit(), which saves synchronously and returns whether
 * the save succeeded. Reads return a fallback value when the key is absent.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置的工具类
 * 
 */
public class PrefsUtils {
    /**
     * Public and non-final, so reassigning it sends every later read and write to a different
     * file.
     */
    public static String PREF_NAME = "ChuaChua";

    public static int getInt(Context ctx, String key) {
        // -1 stands for "absent", so a stored -1 cannot be told apart from a missing key.
        return getIntWithDefault(ctx, key, -1);
    }

    public static boolean putInt(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putString(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static boolean putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static int getIntWithDefault(Context ctx, String key, int defaultValue) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        // Reading a key that was stored under a different type throws ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    /**
     * AppUtils reads its per-account flags through this method, so absent keys count as false.
     */
    public static boolean getBooleanOrFalse(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences preferences = ctx.getSharedPreferences(PrefsUtils.PREF_NAME,
                ctx.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
