/*
 * Pages the photo wall's full-size views from WallPicsInfoViewPager entries. The base View list is
 * null, so getView and getCount are both overridden to read dataList.
 */
package com.bs.encc.adapter;

import android.view.View;

import com.bs.encc.enty.WallPicsInfoViewPager;

import java.util.ArrayList;

/**
 * 照片墙大图浏览的适配器
 */
public class PicWallViewPagerAdapter extends ViewPagerAdapter {
	private ArrayList<WallPicsInfoViewPager> dataList;

	public PicWallViewPagerAdapter(ArrayList<WallPicsInfoViewPager> dataList) {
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
