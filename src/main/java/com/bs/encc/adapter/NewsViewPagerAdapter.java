/*
 * Pages news columns by taking each page's View from its Fragment1ViewComData. The base View list
 * is passed as null, so getView and getCount must both be overridden.
 */
package com.bs.encc.adapter;

import android.view.View;

import com.bs.encc.enty.Fragment1ViewComData;

import java.util.List;

/**
 * 新闻栏目页的适配器
 */
public class NewsViewPagerAdapter extends ViewPagerAdapter {
	private List<Fragment1ViewComData> dataList;

	public NewsViewPagerAdapter(List<Fragment1ViewComData> dataList) {
		super(null);
		this.dataList = dataList;
	}

	@Override
	protected View getView(int position) {
		return dataList.get(position).getView();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
}
