/*
 * Eagerly created singleton. reset cancels every notification this app has posted, using the
 * application context so no activity is needed.
 */
package com.bs.encc.tencent.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.bs.encc.base.MyApplication;

/**
 * 消息通知
 */
public class PushUtil {
	private static PushUtil instance = new PushUtil();

	public static PushUtil getInstance() {
		return instance;
	}

	/** 清除通知栏里的消息通知 **/
	public void reset() {
		NotificationManager manager = (NotificationManager) MyApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
