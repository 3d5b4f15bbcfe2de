/*
 * Shows the customer service page in a progress web view under a title bar whose left image closes
 * the screen. bindData looks up both views, and bindEvent then uses them to attach the back click
 * and load Url.customService.
 */
package com.bs.encc;

import android.os.Bundle;
import android.view.View;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.net.Url;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

public class MyCustemServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private MyTitleBar titleBar;
	private ProgressWebView webview;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_custem_service);
	}

	@Override
	protected void bindData() {
		titleBar = (MyTitleBar) findViewById(R.id.title);
		webview = (ProgressWebView) findViewById(R.id.custemServiceWeb);
	}

	@Override
	protected void bindEvent() {
		titleBar.getLeftImg1().setOnClickListener(this);
		webview.loadMyUrl(Url.customService);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img1:
			finish();
			break;
		}
	}

}
