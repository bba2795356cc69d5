/*
 * Debug logging under one tag, switched off in release builds through BuildConfig.DEBUG.
 */
package com.evsaria.utils;

import android.util.Log;

import com.evsaria.shopkeeper.BuildConfig;

public class DebugUtils {
	private static final String TAG = "DebugUtils";

	/** Logs only in debug builds. */
	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
