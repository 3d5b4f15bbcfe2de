/*
 * Gives each tab fragment a fixed setup order. onCreateView keeps the inflater, builds the view
 * with createUI, and then calls bindData and bindEvent before returning the view.
 */
package com.bs.encc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the tab fragments: createUI, then bindData, then bindEvent, like BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected LayoutInflater inflater;

	public BaseFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before the subclass hooks run, so createUI, bindData and bindEvent can all use
		// this.inflater.
		this.inflater = inflater;
		View view = createUI(inflater, container, savedInstanceState);
		bindData();
		bindEvent();
		return view;
	}

	/**
	 * Empty default, so a subclass can register this as a click listener and override it only if
	 * it handles clicks.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 创建UI
	 */
	protected abstract View createUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 绑定数据
	 */
	protected abstract void bindData();

	/**
	 * 绑定事件
	 */
	protected abstract void bindEvent();
}
