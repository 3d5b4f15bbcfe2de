/*
 * Configures a WebView for news pages and decides where each link goes. Links that CommonUtil maps
 * to a content id open NewsDetailActivity for a result. Other links load in place unless the
 * shared isViewPagerCallSorll flag is set, in which case they are dropped. A load error hides the
 * view and calls the LoadError listener, and each finished page gets the stored font size. isBack
 * walks back through history and tells the HideInterface whether earlier pages remain; of the
 * WebJsUtil callbacks, only sharType acts.
 */
package com.bs.encc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bs.encc.NewsDetailActivity;
import com.bs.encc.net.Url;
import com.bs.encc.util.CallHtmlMethod;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;
import com.bs.encc.util.UmengShareUtils;
import com.bs.encc.util.WebJsUtil;

/**
 * 自定义WebView，复写shouldOverrideUrlLoading
 */
@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class ProgressWebView extends WebView implements WebJsUtil.WebIterface {
	private Context context;
	private WebJsUtil webJsUtil;
	private HideInterface hideListener;
	private LoadError listener;
	private boolean isLoadComplete = true;
	// Request code for NewsDetailActivity; the result reaches the hosting Activity's
	// onActivityResult.
	private final int login_Flag = 1001;
	private UmengShareUtils umengShareUtils;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(webViewClient);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setAppCacheEnabled(true); // 支持缓存
		getSettings().setDomStorageEnabled(true); // 支持DomStorage缓存
		getSettings().setDatabaseEnabled(true);
		getSettings().setSupportZoom(false);
		getSettings().setGeolocationDatabasePath(
				"/data/data/org.itri.html5webview/databases/");
		
		umengShareUtils=new UmengShareUtils(context);
		
		// Registering this object sends script callbacks routed through WebJsUtil to the interface
		// methods at the end of this class.
		webJsUtil = CommonUtil.newInstance.initWebView(this, context);
		webJsUtil.setWebIterface(this);
	}

	public void loadMyUrl(String url) {
		loadUrl(url);
	}

	public WebJsUtil getWebJsUtil() {
		return webJsUtil;
	}

	public void setHideListener(HideInterface l) {
		this.hideListener = l;
	}

	public interface HideInterface {
		public void isHide(int i);
	}

	public boolean getIsLoadComplete() {
		return isLoadComplete;
	}

	// Returns true when it went back a page, and false when there is no history, so the caller
	// handles back itself. canGoBack is checked again after goBack: the listener gets GONE while
	// earlier pages remain and VISIBLE once the first page is reached.
	public boolean isBack() {
		if (canGoBack()) {
			goBack();
			if (hideListener != null) {
				if (canGoBack()) {
					hideListener.isHide(View.GONE);
				} else {
					hideListener.isHide(View.VISIBLE);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public void setListener(LoadError l) {
		listener = l;
	}

	public interface LoadError {
		public void error();
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the whole WebView, so the listener can show its own error state.
			setVisibility(View.GONE);
			if (listener != null)
				listener.error();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A value of -1 means the URL does not map to a detail page.
			int index = CommonUtil.newInstance.getToDetailActivityUrl(url);
			// While the pager flag is set, returning true cancels the navigation without loading
			// anything.
			if (index == -1 || CommonUtil.newInstance.isViewPagerCallSorll) {
				if (!CommonUtil.newInstance.isViewPagerCallSorll) {
					if (hideListener != null) {
						hideListener.isHide(View.GONE);
					}
					// Loads the link here and tells the hide listener to hide, since the view now
					// has a page to go back to.
					view.loadUrl(url);
					return false;
				} else {
					return true;
				}
			} else {
				// For example, an index of 42 reaches NewsDetailActivity as contentId "42"
				// together with the full URL. Returning true keeps the WebView from loading the
				// URL as well, and context must be an Activity.
				Intent intent = new Intent();
				intent.setClass(context, NewsDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("contentId", index + "");
				((Activity) context).startActivityForResult(intent, login_Flag);
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String fontSize = SharedPreferenceUtil.getString(context,
					"fontSize", CommonUtil.preName);
			// An unset preference reads as empty and falls back to size 1 before the page script
			// is called.
			if (fontSize.equals("")) {
				fontSize = "1";
			}
			CallHtmlMethod.checkFontSize(ProgressWebView.this, fontSize);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler sslErrorHandler, SslError sslError) {
			// 证书无效时不继续加载
			sslErrorHandler.cancel();
		}
	};

	// clearCache(true) removes the cached files on disk as well as those in memory.
	public void clear(){
		clearHistory();
		clearFormData();
		clearCache(true);
	}

	// Only sharType below acts; the other script callbacks are left empty.
	@Override
	public void deleteCom(String commentId) {
	}

	@Override
	public void replyComments(String parentId) {
	}

	@Override
	public void otherInfo(String userName) {
	}

	@Override
	public void newsPicBig(String imageUrl) {
	}

	@Override
	public void sharType(String type, String userName) {
		// The shared link is Url.shareToOtherUrl followed by the user name, and type chooses the
		// share target.
		umengShareUtils
				.initShareContent(Url.shareToOtherUrl + userName, "示例新闻领流量活动", null,
						"示例新闻免费领取100M全网通流量");
		umengShareUtils.shareTyppe(type);
	}
}
