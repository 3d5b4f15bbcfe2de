/*
 * Reads and writes single string and boolean values in a named private preferences file given on
 * each call.
 */
package com.bs.encc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写
 */
public class SharedPreferenceUtil {

	private static SharedPreferences getPre(Context context, String preName) {
		return context.getSharedPreferences(preName, Context.MODE_PRIVATE);
	}

	/** 没有时返回"" **/
	public static String getString(Context context, String key, String preName) {
		return getPre(context, preName).getString(key, "");
	}

	public static void saveString(Context context, String key, String value, String preName) {
		// apply changes the in-memory values at once and writes to disk in the background, so an
		// immediate read sees the new value.
		getPre(context, preName).edit().putString(key, value).apply();
	}

	/** 没有时返回true：首次启动、推送、弹窗默认开启 **/
	public static boolean getBoolean(Context context, String key, String preName) {
		return getPre(context, preName).getBoolean(key, true);
	}

	public static void saveBoolean(Context context, String key, boolean value, String preName) {
		getPre(context, preName).edit().putBoolean(key, value).apply();
	}
}
