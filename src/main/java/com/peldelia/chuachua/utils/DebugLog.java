/*
 * Forwards to Log.i or Log.e only while AppConstants.debugMode is true; otherwise messages are
 * dropped.
 */
package com.peldelia.chuachua.utils;

import android.util.Log;

import com.peldelia.chuachua.constant.AppConstants;

public class DebugLog {
	public static void info(String tag, String msg) {
		if (AppConstants.debugMode) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (AppConstants.debugMode) {
			Log.e(tag, msg);
		}
	}
}
