/*
 * Shows an advertisement page in a progress web view, taking its address from the "url" intent
 * extra. The title bar's left image clears the web view and closes the screen, and the back key is
 * first offered to the web view.
 */
package com.bs.encc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bs.encc.base.BaseActivity;
import com.bs.encc.view.MyTitleBar;
import com.bs.encc.view.ProgressWebView;

/**
 * 广告
 */
public class AdActivity extends BaseActivity implements View.OnClickListener{
    private MyTitleBar title;
    private ProgressWebView webview;
    private String url;
    @Override
    protected void createUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void bindData() {
        // The address is read before bindEvent runs, since bindEvent loads it as soon as the
        // listeners are attached.
        url = getIntent().getStringExtra("url");
        title = (MyTitleBar) findViewById(R.id.title);
        webview = (ProgressWebView) findViewById(R.id.adWeb);
    }

    @Override
    protected void bindEvent() {
        title.getLeftImg1().setOnClickListener(this);

        webview.loadMyUrl(url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img1:
                // The web view is cleared before finishing, so leaving through the title bar ends
                // the page's loading as well as closing the screen.
                webview.clear();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When isBack() reports true the key is consumed and the activity stays open; otherwise,
        // or before the web view is bound, default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.isBack()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
