/*
 * Wraps android.util.Log with a fixed tag so that output can be switched on or off per call site.
 * The log and Global_* methods format the message as the bracketed tag and method tag followed by
 * the quoted text, and print only when a class-wide constant is true; Global_* also call
 * checkCurrentMemory first. The Single_* methods take the switch as an argument instead and append
 * the caller's class tag to the log tag.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.util.Log;

public class UtilsUIDebug {

	/**
	 * Gates only log; the Global_* methods use IS_OPEN_DEBUG_INFO instead.
	 */
	public static final boolean LOGV = false;
	private static final String TAG = "UtilsUIDebug";

	private static final boolean IS_OPEN_DEBUG_INFO = false;

	/**
	 * Writes at verbose level, e.g. log("load", "ok") gives [UtilsUIDebug]: [load]: "ok".
	 */
	public static void log(String methodTag, String debugInfo) {
		if (LOGV) {
			Log.v(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}

	public static void Global_Debug(String methodTag, String debugInfo) {
		if (IS_OPEN_DEBUG_INFO) {
			UtilsUIDebug.checkCurrentMemory();
			Log.d(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}

	public static void Global_Verbose(String methodTag, String debugInfo) {
		if (IS_OPEN_DEBUG_INFO) {
			UtilsUIDebug.checkCurrentMemory();
			Log.v(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}

	public static void Global_Info(String methodTag, String debugInfo) {
		if (IS_OPEN_DEBUG_INFO) {
			UtilsUIDebug.checkCurrentMemory();
			Log.i(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}
	
	public static void Global_Warn(String methodTag, String debugInfo) {
		if (IS_OPEN_DEBUG_INFO) {
			UtilsUIDebug.checkCurrentMemory();
			Log.w(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}

	public static void Global_Error(String methodTag, String debugInfo) {
		if (IS_OPEN_DEBUG_INFO) {
			UtilsUIDebug.checkCurrentMemory();
			Log.e(TAG, "[" + TAG + "]: " + "[" + methodTag + "]: " + "\"" + debugInfo + "\"");
		}
	}

	/**
	 * The log tag is the joined string, so classTag "Sync" gives tag UtilsUIDebugSync, and the
	 * message is passed without brackets or quotes; when the flag is true, a null classTag or
	 * debugInfo throws NullPointerException from toString.
	 */
	public static void Single_Debug(boolean isOpenDebugFalg, String classTag, String debugInfo) {
		if (isOpenDebugFalg) {
			Log.d(TAG + classTag.toString(), debugInfo.toString());

		}
	}

	public static void Single_Verbose(boolean isOpenDebugFalg, String classTag, String debugInfo) {
		if (isOpenDebugFalg) {
			Log.v(TAG + classTag.toString(), debugInfo.toString());

		}
	}

	public static void Single_Info(boolean isOpenDebugFalg, String classTag, String debugInfo) {
		if (isOpenDebugFalg) {
			Log.i(TAG + classTag.toString(), debugInfo.toString());

		}
	}

	public static void Single_Warn(boolean isOpenDebugFalg, String classTag, String debugInfo) {
		if (isOpenDebugFalg) {
			Log.w(TAG + classTag.toString(), debugInfo.toString());

		}
	}
	
	public static void Single_Error(boolean isOpenDebugFalg, String classTag, String debugInfo) {
		if (isOpenDebugFalg) {
			Log.e(TAG + classTag.toString(), debugInfo.toString());

		}
	}

	/**
	 * Always logs these four debug lines under the plain tag, regardless of either switch.
	 */
	public static void showCurrentVersion() {
		Log.d(TAG, "*******************************************************");
		Log.d(TAG, "Current WebAlbums Protocol_UI_Version: V1.0.4");
		Log.d(TAG, "Commint apk At: 2011-05-06");
		Log.d(TAG, "*******************************************************");
	}
	
	public static void checkCurrentMemory() {
	}
}
