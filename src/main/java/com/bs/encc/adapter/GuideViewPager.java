/*
 * Pages the guide screens through the base pager adapter, one prebuilt View per page.
 */
package com.bs.encc.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页的适配器
 */
public class GuideViewPager extends ViewPagerAdapter {

	public GuideViewPager(List<View> viewList) {
		super(viewList);
	}
}
