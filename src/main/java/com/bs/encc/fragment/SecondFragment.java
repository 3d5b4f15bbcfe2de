/*
 * Shows a single web page loaded from Url.zbUrl under the shared title bar. When loading fails the
 * web view is hidden and a reload text is shown, and tapping it loads the page again. The channel
 * and search buttons call toChannelActivity and toSearchPage on MainActivity's frag1, which
 * requires the context to be that activity.
 */
package com.bs.encc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs.encc.MainActivity;
import com.bs.encc.R;
import com.bs.encc.base.BaseFragment;
import com.bs.encc.net.Url;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

public class SecondFragment extends BaseFragment implements ProgressWebView.LoadError {

	private ProgressWebView webview;
	private MyTitleBar title;
	private TextView reloadTv;
	private View view;
	private Context context;

	public SecondFragment() {
		super();
	}

	public SecondFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected View createUI(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment2, container, false);
		return view;
	}

	@Override
	protected void bindData() {
		webview = (ProgressWebView) view.findViewById(R.id.web);
		title = (MyTitleBar) view.findViewById(R.id.title);
		reloadTv = (TextView) view.findViewById(R.id.reloadTv);
	}

	@Override
	protected void bindEvent() {
		title.getRightImg1().setOnClickListener(this);
		title.getSearchView().setOnClickListener(this);
		reloadTv.setOnClickListener(this);
		// The error listener is set before the first load so an early failure reaches error().
		webview.setListener(this);
		webview.loadMyUrl(Url.zbUrl);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_img1:
			((MainActivity) context).frag1.toChannelActivity();
			break;
		case R.id.reloadTv:
			webview.setVisibility(View.VISIBLE);
			reloadTv.setVisibility(View.GONE);
			webview.loadMyUrl(Url.zbUrl);
			break;
		case R.id.title_search_lay:
			((MainActivity) context).frag1.toSearchPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Wipes history, form data and the cache, including files on disk.
	 */
	public void clear() {
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);
	}

	public boolean goBack() {
		return webview.isBack();
	}

	@Override
	public void error() {
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}
}
