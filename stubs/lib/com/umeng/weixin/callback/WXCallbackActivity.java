/*
 * Stand-in for Umeng's com.umeng.weixin.callback.WXCallbackActivity, the activity WeChat calls
 * back after a share or sign-in. No WeChat reaches this machine: it closes at once.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
