/*
 * Shows a single web page loaded from Url.kbUrl under the shared title bar. On a load error the
 * web view is swapped for a reload text that loads the page again. The title bar buttons call
 * toChannelActivity and toSearchPage on MainActivity's frag1, so the context passed in must be
 * that activity.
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

public class ForthFragment extends BaseFragment implements ProgressWebView.LoadError {

	private ProgressWebView webview;
	private MyTitleBar title;
	private TextView reloadTv;
	private View view;
	private Context context;

	public ForthFragment(Context context) {
		super();
		this.context = context;
	}

	public ForthFragment() {
		super();
	}

	@Override
	protected View createUI(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment4, container, false);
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
		// Registers for load errors before loading, so a failed first load already shows the
		// reload text.
		webview.setListener(this);
		webview.loadMyUrl(Url.kbUrl);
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
			webview.loadMyUrl(Url.kbUrl);
			break;
		case R.id.title_search_lay:
			((MainActivity) context).frag1.toSearchPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears history, form data and the cache, including files on disk.
	 */
	public void clear() {
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);
	}

	/**
	 * Returns the web view's isBack result, which the caller uses to decide whether back was
	 * consumed.
	 */
	public boolean goBack() {
		
		return webview.isBack();
	}

	@Override
	public void error() {
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}
}
