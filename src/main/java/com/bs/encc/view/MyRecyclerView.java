/*
 * A RecyclerView that changes nothing until init is called, which sets over-scroll to never.
 */
package com.bs.encc.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 列表
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 去掉滑到边缘时的光晕 **/
	public void init(Context context) {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
