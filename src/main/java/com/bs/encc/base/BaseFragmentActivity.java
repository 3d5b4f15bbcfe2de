/*
 * Fragment-activity counterpart of BaseActivity, without abstract hooks. onCreate creates the
 * storage directories and reports the app start to the Umeng push agent. onResume builds a
 * LightManager each time the screen returns, and onPause only calls through to the superclass.
 */
package com.bs.encc.base;

import android.os.Bundle;

import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.LightManager;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends cn.feng.skin.manager.base.BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建SD卡存储目录
		CommonUtil.newInstance.makeAllDir();
		PushAgent.getInstance(this).onAppStart();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 每次重新回到app中，都更改息屏颜色为默认颜色
		new LightManager(this, null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

}
