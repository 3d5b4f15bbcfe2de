/*
 * Shows the complaint and suggestion page in a web view and lets the page pick files from other
 * apps. If loading fails, error() swaps the web view for a reload text, and tapping that text
 * shows the web view again and reloads the same address. File requests from the page arrive in the
 * inner chrome client, which stores the page's callback in a field and starts a chooser. The
 * callback is answered later in onActivityResult, matched by request code. The legacy single-Uri
 * path and the newer Uri-array path each keep their own callback and request code.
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
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

/**
 * 投诉建议（webview）
 */
public class ComAndSuggestActivity extends BaseActivity implements View.OnClickListener, ProgressWebView.LoadError {
    private MyTitleBar title;
    private ProgressWebView webview;
    private TextView reloadTv;
    /**
     * Pending single-file callback from the legacy openFileChooser path; it is answered with null
     * or the chosen Uri when FILECHOOSER_RESULTCODE returns.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser; it is answered when REQUEST_SELECT_FILE
     * returns.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * The two request codes differ, so onActivityResult can tell which callback a returning result
     * belongs to.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_com_and_suggest);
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

        webview.setListener(this);
        // Set after loadMyUrl's listener so file chooser requests from the loaded page are routed
        // to this activity.
        webview.setWebChromeClient(new SafeWebViewClient());
        webview.loadMyUrl(Url.complaintHelp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img1:
                finish();
                break;
            // Reverses error(): the web view becomes visible again and the reload text is hidden
            // before the same address is requested.
            case R.id.reloadTv:
                webview.setVisibility(View.VISIBLE);
                reloadTv.setVisibility(View.GONE);
                webview.loadMyUrl(Url.complaintHelp);
                break;
            default:
                break;
        }
    }



    /**
     * Called by the web view when loading fails; hiding it leaves only the reload text visible.
     */
    @Override
    public void error() {
        webview.setVisibility(View.GONE);
        reloadTv.setVisibility(View.VISIBLE);
    }

    public class SafeWebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Hidden file chooser callbacks called by older WebView versions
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
            // This overload accepts any file type, unlike the other two legacy overloads, which
            // open the chooser limited to images.
            i.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier request that never got an answer is closed with null before the new
            // callback is stored, so only one request is pending at a time.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // Without an app to handle the intent the callback is dropped, and returning false
                // tells the WebView that no chooser was shown.
                uploadMessage = null;
                return false;
            }
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // For example, a cancelled pick (resultCode not RESULT_OK) or a missing intent
            // delivers null, which tells the page no file was chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared after answering so a second result for this request code returns early at
            // the null check.
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult turns the result code and intent into the Uri array the page expects.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;

        }
    }
}
