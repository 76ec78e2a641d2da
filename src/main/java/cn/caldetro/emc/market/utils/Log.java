/*
 * Mirrors the v, d and e calls of android.util.Log but does nothing in release builds, where
 * BuildConfig.DEBUG is false.
 */
package cn.caldetro.emc.market.utils;

import cn.caldetro.emc.market.view.BuildConfig;

/**
 * Log wrapper: writes through android.util.Log only in debug builds.
 */
public class Log {

	public static void v(String tag, String msg) {
		// A null msg is logged as the text "null".
		if (BuildConfig.DEBUG) android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) android.util.Log.e(tag, String.valueOf(msg));
	}
}
