/*
 * Holds one news column page: its id, source URL, loaded flag, the page View handed to
 * NewsViewPagerAdapter and the Fragment1ViewCom tied to it. Only url, view and fragment1ViewCom
 * have getters here.
 */
package com.bs.encc.enty;

import android.view.View;

import com.bs.encc.view.Fragment1ViewCom;

/**
 * 新闻页的一个栏目页
 */
public class Fragment1ViewComData {
	private String id;
	private String url;
	private boolean loaded;
	private View view;
	private Fragment1ViewCom fragment1ViewCom;

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public Fragment1ViewCom getFragment1ViewCom() {
		return fragment1ViewCom;
	}

	public void setFragment1ViewCom(Fragment1ViewCom fragment1ViewCom) {
		this.fragment1ViewCom = fragment1ViewCom;
	}
}
