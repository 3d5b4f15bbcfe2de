/*
 * Loads the url extra with the user name appended into a ProgressWebView, and shares the page
 * through UmengShareUtils when the page calls sharType. When loading fails, error swaps the web
 * view for a reload label; tapping it reloads Url.getGprs plus the user name. The chrome client
 * handles page file inputs on two paths. The openFileChooser overloads keep a single-Uri callback
 * and use FILECHOOSER_RESULTCODE; onShowFileChooser keeps a Uri-array callback and uses
 * REQUEST_SELECT_FILE. onActivityResult delivers the picked file to the matching callback and
 * clears it.
 */
package com.bs.encc;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.net.Url;
import com.bs.encc.util.UmengShareUtils;
import com.bs.encc.util.WebJsUtil;
import com.bs.encc.view.ProgressWebView;

public class RegistedShareActivity extends BaseActivity implements View.OnClickListener, ProgressWebView.LoadError, WebJsUtil.WebIterface {

	private TextView reloadTv; // 刷新
	private ProgressWebView webview;// 分享界面
	private String userName; // 用户名
	private String url; // 分享WebVeiw加载界面
	private UmengShareUtils umengShareUtils; // 分享组件

	// 上传web参数
	public ValueCallback<Uri> mUploadMessage;
	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * The two request codes tell onActivityResult which callback field the result belongs to.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
	public ValueCallback<Uri[]> uploadMessage;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_registed_share);
	}

	@Override
	protected void bindData() {
		userName = getIntent().getStringExtra("userName");
		url = getIntent().getStringExtra("url");

		webview = (ProgressWebView) findViewById(R.id.web);
		reloadTv = (TextView) findViewById(R.id.reloadTv);

		umengShareUtils = new UmengShareUtils(context);
	}

	@Override
	protected void bindEvent() {
		reloadTv.setOnClickListener(this);
		webview.setListener(this);
		webview.setWebChromeClient(new SafeWebViewClient());
		webview.getWebJsUtil().setWebIterface(this);
		// The user name is concatenated with no separator, so the url extra must end where the
		// name belongs.
		webview.loadMyUrl(url + userName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadTv:
			webview.setVisibility(View.VISIBLE);
			reloadTv.setVisibility(View.GONE);
			// Reloads from Url.getGprs rather than the url extra; RecTraActivity passes that same
			// value.
			webview.loadMyUrl(Url.getGprs + userName);
			break;
		case R.id.left_img1:
			finish();
			break;

		default:
			break;
		}
	}

	public class SafeWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		// 旧版WebView的文件选择回调
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// Unlike the other two overloads, this one allows any file type.
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

		}
		
		//Android 5.0+
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Any earlier callback is first answered with null, because each callback expects
			// exactly one onReceiveValue call.
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}

			uploadMessage = filePathCallback;

			Intent intent = fileChooserParams.createIntent();

			try {
				startActivityForResult(intent, REQUEST_SELECT_FILE);
			} catch (ActivityNotFoundException e) {
				// Returning false tells the WebView that no chooser was shown and this callback
				// will not be called.
				uploadMessage = null;
				return false;
			}
			return true;
		}

	}

	@Override
	public void onBackPressed() {
		// The exit animation pairs with the share_activity_in animation used when RecTraActivity
		// opens this screen.
		super.finish();
		overridePendingTransition(R.anim.share_activity_out, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or missing intent still answers the callback, with null, so the
			// page is not left waiting.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (requestCode == REQUEST_SELECT_FILE) {
			if (uploadMessage == null)
				return;

			// parseResult gives null on cancel; the field is cleared so the next chooser starts
			// fresh.
			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			uploadMessage = null;
		}
	}

	@Override
	public void error() {
		// Called by ProgressWebView on a load failure; the reload click reverses this swap.
		webview.setVisibility(View.GONE);
		reloadTv.setVisibility(View.VISIBLE);
	}

	/**
	 * H5调用接口区: 包含删除评论、回复评论、加载大图、查看他人信息、分享
	 */

	@Override
	public void deleteCom(String commentId) {

	}

	/**
	 * The page-callback hooks above and below do nothing on this screen; only sharType acts.
	 */
	@Override
	public void replyComments(String parentId) {

	}

	@Override
	public void otherInfo(String userName) {

	}

	@Override
	public void newsPicBig(String imgUrl) {

	}

	@Override
	public void sharType(String type, String id) {
		// The id argument is ignored. Shared content is always the share url plus the user name
		// with fixed texts, sent to the channel named by type.
		umengShareUtils.initShareContent(Url.shareToOtherUrl + userName, "示例日报领流量活动", null, "示例日报免费领取100M全网通流量");
		umengShareUtils.shareTyppe(type);
	}
}
