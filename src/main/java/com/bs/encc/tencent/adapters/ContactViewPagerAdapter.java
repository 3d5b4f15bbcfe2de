/*
 * Hands the given page views straight to ViewPagerAdapter and adds no behaviour of its own.
 */
package com.bs.encc.tencent.adapters;

import android.view.View;

import com.bs.encc.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 通讯录的好友页和群组页
 */
public class ContactViewPagerAdapter extends ViewPagerAdapter {

	public ContactViewPagerAdapter(List<View> viewList) {
		super(viewList);
	}
}
