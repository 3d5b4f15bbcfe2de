/*
 * Adapts a ViewPager to pages that are already-built Views. instantiateItem attaches the page's
 * View and returns it as the page key, and isViewFromObject matches that key by identity.
 */
package com.bs.encc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，每页一个View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> viewList;

	public ViewPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	/** 第position页的View **/
	protected View getView(int position) {
		return viewList.get(position);
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position);
		// A page View can still sit in a container when it is instantiated again, and addView
		// throws if the child already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
