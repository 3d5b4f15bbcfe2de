/*
 * Shows a web page, built from a base share URL plus the stored user name, inside a progress web
 * view. When loading fails it swaps the page for a reload text, and tapping that text swaps back
 * and loads again. When the page asks for a file upload, the inner chrome client keeps the
 * WebView's callback in a field and starts a chooser, and onActivityResult routes the picked file
 * back by request code. Pages can also start sharing through sharType, which hands a fixed link
 * and text to the share helper.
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
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.Url;
import com.bs.encc.util.UmengShareUtils;
import com.bs.encc.util.WebJsUtil;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

public class ShareActivity extends BaseActivity implements View.OnClickListener, ProgressWebView.LoadError, WebJsUtil.WebIterface {
	private MyTitleBar title;
	private ProgressWebView webview;
	private String userName;
	private TextView reloadTv;
	private UmengShareUtils umengShareUtils;
    /**
     * Request code for the Uri[] chooser path started by onShowFileChooser; it differs from
     * FILECHOOSER_RESULTCODE (1) so onActivityResult can tell the two callback kinds apart.
     */
    public static final int REQUEST_SELECT_FILE = 100;

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
	}

	@Override
	protected void bindData() {
		webview = (ProgressWebView) findViewById(R.id.web);
		title = (MyTitleBar) findViewById(R.id.title);
		reloadTv = (TextView) findViewById(R.id.reloadTv);
		umengShareUtils = new UmengShareUtils(context);
	}

	@Override
	protected void bindEvent() {
		title.getLeftImg1().setOnClickListener(this);
		reloadTv.setOnClickListener(this);
		webview.setListener(this);
		webview.setWebChromeClient(new SafeWebViewClient());
		// The user name is appended directly to the base URL, and onClick rebuilds the same string
		// when reloading.
		webview.loadMyUrl(Url.shareUrl+MyUserInfo.userInfo.getUserName(context));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reverses error(): show the web view again, hide the reload text and fetch the same URL.
		case R.id.reloadTv:
			webview.setVisibility(View.VISIBLE);
			reloadTv.setVisibility(View.GONE);
			webview.loadMyUrl(Url.shareUrl+MyUserInfo.userInfo.getUserName(context));
			break;
		case R.id.left_img1:
			finish();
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
	public void newsPicBig(String imgUrl) {
	}

	public class SafeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
        {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),FILECHOOSER_RESULTCODE);

        }

        //For Lollipop 5.0+
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            // A callback left from an earlier request is answered with null first, since WebView
            // expects each callback to receive one value before it offers another upload.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try
            {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            }
            catch (ActivityNotFoundException e)
            {
                // No app can handle the intent: drop the callback and return false so the WebView
                // treats the chooser as not shown.
                uploadMessage = null;
                return false;
            }
            return true;
        }
    }
	/**
	 * Pending single-Uri callback, paired with FILECHOOSER_RESULTCODE; uploadMessage holds the
	 * Uri[] callback paired with REQUEST_SELECT_FILE.
	 */
	public ValueCallback<Uri>mUploadMessage;
    public ValueCallback<Uri[]>uploadMessage;
    public static final int FILECHOOSER_RESULTCODE=1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancel or a missing intent yields null, which still answers the page's request.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared after delivery, so a repeated result stops at the null check above.
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult turns the result into an array of Uris, or null on cancel.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }
    @Override
    public void sharType(String type,String userName) {
    	// The link comes from the stored user name, not from the userName argument, with a fixed
    	// title and text; type picks the share target.
    	umengShareUtils.initShareContent(Url.shareToOtherUrl+MyUserInfo.userInfo.getUserName(context), "示例日报领流量活动", null, "示例日报免费领取100M全网通流量");
		umengShareUtils.shareTyppe(type);
    }
}
