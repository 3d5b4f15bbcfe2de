/*
 * Sets up the app process: it keeps the application context for static access, starts the skin
 * manager, and holds login flags that other screens read and write.
 */
package com.bs.encc.base;

import android.app.Application;
import android.content.Context;

import cn.feng.skin.manager.loader.SkinManager;

public class MyApplication extends Application {
	/** 是否已用手机号或第三方账号登录 **/
	public static boolean login_state = false;
	/** MainActivity上次看到的登录状态 **/
	public static boolean login_state_change = false;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until onCreate has run.
		context = getApplicationContext();
		// 恢复上次选择的皮肤
		SkinManager.getInstance().init(this);
		SkinManager.getInstance().load();
	}

	public static Context getContext() {
		return context;
	}
}
