/*
 * Sends messages to Log.i under one fixed tag, prefixed as "tag->msg" when a tag is given, or to
 * standard output, but only while showLog is true; it starts false and nothing here changes it.
 */
package com.bs.encc.util;

import android.util.Log;

/**
 * 打印日志类
 * 
 */
public class MyLog {
	private static final String TAG = "dream";
	private static boolean showLog = false;

	public static void d(int tag, String msg) {
		if (showLog)
			Log.i(TAG, tag + "->" + msg);
	}
	public static void d(String tag, Object msg) {
		if (showLog)
			Log.i(TAG, tag + "->" + msg);
	}
	public static void d(String msg) {
		if (showLog)
			Log.i(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (showLog)
			Log.i(TAG, tag + "->" + msg);
	}

	public static void system(Object msg) {
		if (showLog)
			System.out.println(msg.toString());
	}
}
