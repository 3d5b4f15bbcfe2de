/*
 * Base for activities that fixes the order of setup steps in onCreate. It reports the app start to
 * the Umeng push agent and stores the context and inflater. It then calls createUI and creates the
 * storage directories, and only after that calls bindData and bindEvent. Subclasses build their
 * views in createUI so the later two hooks can use them.
 */
package com.bs.encc.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.LightManager;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends cn.feng.skin.manager.base.BaseActivity{
	/**
	 * Assigned before createUI runs, so subclasses can rely on it in all three hooks.
	 */
	public Context context;
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();

		context = this;
		inflater = getLayoutInflater();
		createUI(savedInstanceState);
		// 创建SD卡存储目录
		CommonUtil.newInstance.makeAllDir();
		bindData();
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次重新回到app中，都更改息屏颜色为默认颜色
		new LightManager(context, null);
	}

	/**
	 * 创建UI
	 */
	protected abstract void createUI(Bundle savedInstanceState);

	/**
	 * 绑定数据
	 */
	protected abstract void bindData();

	/**
	 * 绑定事件
	 */
	protected abstract void bindEvent();

}
