/*
 * Drives a ProgressWebView inside a given layout. init looks up the web view and the reload label
 * and registers itself as their click and load-error listener, so it must run before load,
 * setFontSize, clear or goBack. When the web view reports an error, the page is swapped for the
 * reload label. Tapping the label swaps back and loads the remembered URL again.
 */
package com.bs.encc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.util.CallHtmlMethod;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;

@SuppressLint("SetJavaScriptEnabled")
public class Fragment1ViewCom implements View.OnClickListener, ProgressWebView.LoadError {
	private TextView reloadTv;
	private ProgressWebView webview;
	private View view;
	/**
	 * Last URL passed to load, reused when the reload label is tapped.
	 */
	private String url;
	private Context context;

	public Fragment1ViewCom(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	public void init() {
		webview = (ProgressWebView) view.findViewById(R.id.web);
		reloadTv = (TextView) view.findViewById(R.id.reloadTv);
		reloadTv.setOnClickListener(this);
		webview.setListener(this);
	}

	public void load(String url) {
		this.url = url;
		webview.loadMyUrl(url);
	}

	public void setFontSize() {
		String size = SharedPreferenceUtil.getString(context,
				"fontSize", CommonUtil.preName);
		// An unset preference comes back as an empty string, so font size falls back to "1".
		if (size.equals(""))
			size = "1";
		CallHtmlMethod.checkFontSize(webview, size);
	}

	public void clear() {
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);
	}

	public boolean goBack() {
		return webview.isBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadTv:
			webview.setVisibility(View.VISIBLE);
			reloadTv.setVisibility(View.GONE);
			load(url);
			break;

		default:
			break;
		}
	}

	@Override
	public void error() {
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}
	public ProgressWebView getWebView(){
		return webview;
	}
}
