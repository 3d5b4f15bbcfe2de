/*
 * Stand-in for Android-Skin-Loader's cn.feng.skin.manager.util.L: its debug log.
 */
package cn.feng.skin.manager.util;

import android.util.Log;

public class L {
	public static void e(String msg) {
		Log.e("SkinLoader", msg);
	}
}
