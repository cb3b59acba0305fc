/*
 * Holds shared constants (a log tag, relative download and temp folder paths, and the launcher
 * package, activity and action names) and wraps android.util.Log. Every message goes out under TAG
 * with the caller's name and "::" in front. Each level (debug, verbose, info, error, warn) has a
 * plain form and a form that also logs a Throwable.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.util.Log;

public class C {
	public static final String TAG = "KiaTheme";
	/**
	 * Relative paths ending in a slash, so a file name can be appended directly; they carry no
	 * base directory of their own.
	 */
	public static final String DOWNLOAD_PATH = ".shake_kia/download/";
	public static final String TEMP_PATH = ".shake_kia/temp/";

	public static final String LAUNCHER_PACKAGE = "com.kia.kr.launcher";
	/**
	 * Built from LAUNCHER_PACKAGE, giving "com.kia.kr.launcher.Launcher" here and
	 * "com.kia.kr.launcher.action.LAUNCHER" for the action below.
	 */
	public static final String LAUNCHER_ACTIVITY = LAUNCHER_PACKAGE + ".Launcher";
	public static final String LAUNCHER_ACTION = LAUNCHER_PACKAGE + ".action.LAUNCHER";



	/* 적용 가능한 iLauncher의 버전 VERSION */
	public static final int AVAILABLE_LAUNCHER_VERSION_CODE = 0;

	/**
	 * Example: dLog("Decompress", "start") logs "Decompress::start" at debug level under the tag
	 * KiaTheme.
	 */
	public static void dLog(String objName, String msg) {
		Log.d(TAG, objName + "::" + msg);
	}

	public static void dLog(String objName, String msg, Throwable tr) {
		Log.d(TAG, objName + "::" + msg, tr);
	}

	public static void vLog(String objName, String msg) {
		Log.v(TAG, objName + "::" + msg);
	}

	public static void vLog(String objName, String msg, Throwable tr) {
		Log.v(TAG, objName + "::" + msg, tr);
	}

	public static void iLog(String objName, String msg) {
		Log.i(TAG, objName + "::" + msg);
	}

	public static void iLog(String objName, String msg, Throwable tr) {
		Log.i(TAG, objName + "::" + msg, tr);
	}

	public static void eLog(String objName, String msg) {
		Log.e(TAG, objName + "::" + msg);
	}

	public static void eLog(String objName, String msg, Throwable tr) {
		Log.e(TAG, objName + "::" + msg, tr);
	}

	public static void wLog(String objName, String msg) {
		Log.w(TAG, objName + "::" + msg);
	}

	public static void wLog(String objName, String msg, Throwable tr) {
		Log.w(TAG, objName + "::" + msg, tr);
	}

}
