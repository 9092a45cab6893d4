package com.jalnera.whossmarter;

import android.util.Log;

/**
 * The game's log, over android.util.Log. It is used before any activity exists, so it reads
 * nothing from Utils; a null message is logged as "null".
 */
public class GLog {
	/**
	 * The tag used by the one-argument calls; d(tag, msg) and i(tag, msg) log under the tag they
	 * are given.
	 */
	public static final String TAG = "BrainPuzzle";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable throwable) {
		e(TAG, throwable);
	}

	public static void e(String tag, Throwable throwable) {
		// A throwable with no message is logged as "null", but a null throwable throws here.
		Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
	}
}
