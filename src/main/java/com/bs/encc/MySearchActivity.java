/*
 * Loads Url.searchUrl in a progress web view and swaps the view for a reload text when it reports
 * a load error. Tapping the reload text restores the web view and loads the URL again, and the
 * title bar's left image closes the screen.
 */
package com.bs.encc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.net.Url;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

/**
 * 搜索界面
 */
public class MySearchActivity extends BaseActivity implements View.OnClickListener,ProgressWebView.LoadError {

	private MyTitleBar title;
	private ProgressWebView webview;
	private TextView reloadTv;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_search);
	}

	@Override
	protected void bindData() {
		webview = (ProgressWebView) findViewById(R.id.web);
		title = (MyTitleBar) findViewById(R.id.title);
		reloadTv = (TextView) findViewById(R.id.reloadTv);
	}

	@Override
	protected void bindEvent() {
		title.getLeftImg1().setOnClickListener(this);
		reloadTv.setOnClickListener(this);
		// Registers this activity so that error() is called when a load fails.
		webview.setListener(this);
		webview.loadMyUrl(Url.searchUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadTv:
			// The web view is shown again before reloading so the new load is visible; another
			// failure hides it again through error().
			webview.setVisibility(View.VISIBLE);
			reloadTv.setVisibility(View.GONE);
			webview.loadMyUrl(Url.searchUrl);
			break;
		case R.id.left_img1:
			finish();
			break;
		}
	}

	@Override
	public void error() {
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}

}
