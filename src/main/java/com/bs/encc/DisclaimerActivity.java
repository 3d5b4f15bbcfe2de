/*
 * Shows the disclaimer page in a progress web view. If loading fails, the web view reports it
 * through error(), which hides the page and shows a reload text. Tapping that text reverses the
 * swap and requests the disclaimer address again, and the title bar's left image closes the
 * screen.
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
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity implements View.OnClickListener, ProgressWebView.LoadError{
    private MyTitleBar title;
    private ProgressWebView webview;
    private TextView reloadTv;
    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_disclaimer);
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

        // The listener is set before the first load, so a failure during that load still reaches
        // error().
        webview.setListener(this);
        webview.loadMyUrl(Url.disclaimer);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img1:
                finish();
                break;
            // Makes the web view visible again and hides the reload text before reloading, undoing
            // what error() did.
            case R.id.reloadTv:
                webview.setVisibility(View.VISIBLE);
                reloadTv.setVisibility(View.GONE);
                webview.loadMyUrl(Url.disclaimer);
                break;
            default:
                break;
        }
    }



    /**
     * Hiding the failed page and showing the reload text gives the user a way to retry.
     */
    @Override
    public void error() {
        webview.setVisibility(View.GONE);
        reloadTv.setVisibility(View.VISIBLE);
    }
}
