/*
 * Shows the page at Url.activityUrl in a ProgressWebView under a title bar, and swaps it for a
 * reload text when loading fails. createUI inflates the layout, bindData finds the views in it and
 * bindEvent wires listeners to them, so they must run in that order. Title-bar clicks are passed
 * on to the first fragment of the hosting MainActivity.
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

public class ThirdFragment extends BaseFragment implements ProgressWebView.LoadError {

	/**
	 * Set only by the one-argument constructor; onClick casts it to MainActivity, so the title-bar
	 * cases need a MainActivity passed in.
	 */
	private Context context;

	public ThirdFragment() {
	};

	public ThirdFragment(Context context) {
		this.context = context;
	};

	private View view;
	private ProgressWebView webview;
	private MyTitleBar title;
	private TextView reloadTv;

	@Override
	protected View createUI(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment3, container, false);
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
		// Registers this fragment as the LoadError listener, so a failed load reaches error() and
		// swaps the page for reloadTv.
		webview.setListener(this);
		webview.loadMyUrl(Url.activityUrl);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_search_lay:
				((MainActivity)context).frag1.toSearchPage();
				break;
			case R.id.right_img1:
				((MainActivity)context).frag1.toChannelActivity();
				break;
			// Undoes the visibility swap made by error(), then loads the same URL again.
			case R.id.reloadTv:
				webview.setVisibility(View.VISIBLE);
				reloadTv.setVisibility(View.GONE);
				webview.loadMyUrl(Url.activityUrl);
				break;
			default:
				break;
		}
	}

	public void clear(){
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);
	}

	/**
	 * Passes on the result of the web view's isBack unchanged.
	 */
	public boolean goBack(){
		return webview.isBack();
	}

	@Override
	public void error() {
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}

}
