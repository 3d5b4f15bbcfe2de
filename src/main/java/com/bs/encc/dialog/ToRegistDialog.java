/*
 * Shows an image as a dialog sized to fit the screen, with a close control beside it. The
 * constructor runs init, setSize, event and setImg in that order. setImgSize needs the close
 * bitmap from init and the screen size from setSize before it can measure anything. Tapping the
 * image opens RecTraActivity with a "flag" extra of true and closes the dialog. The close control,
 * a touch outside the dialog, or any key press also closes it.
 */
package com.bs.encc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.encc.R;
import com.bs.encc.RecTraActivity;

public class ToRegistDialog extends Dialog {
    private TextView contentTextView = null;
    /**
     * Passed to okEvent when the close view is tapped; set through setEventType, and 0 if that is
     * never called.
     */
    private int eventType;
    private View closeView;// 取消按钮
    private View contentAndNoticeView;

    private ViewGroup.LayoutParams contentViewLp;
    private ViewGroup.LayoutParams allViewLp;

    /**
     * Screen size in pixels, filled by setSize and read only by setImgSize.
     */
    private int w_screen;
    private int h_screen;
    private Activity activity;
    /**
     * Decoded only to measure the close control: its width and height set the margins and size
     * cut-offs in setImgSize.
     */
    private Bitmap closeBit = null;
    private Bitmap bm;

    public ToRegistDialog(Activity activity) {
        super(activity, R.style.dialog_to_regist);
        this.activity = activity;
        setCanceledOnTouchOutside(true);
        init();
        setSize();
        event();
        setImg();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setSize() {
        getWindow().setGravity(Gravity.CENTER);
        // 获取屏幕宽、高用的类
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        w_screen = dm.widthPixels;
        h_screen = dm.heightPixels;
    }

    /**
     * setContentView must run before the findViewById calls, or they return null.
     */
    private void init() {
        closeBit = BitmapFactory.decodeResource(getContext().getResources(),
                                                R.drawable.regist_close);
        setContentView(R.layout.dialog_to_regist);
        closeView = findViewById(R.id.close);
        contentAndNoticeView = findViewById(R.id.contentAndNotice);
        contentTextView = (TextView) findViewById(R.id.content);
    }

    /**
     * Decodes the image, sizes the content view to its aspect ratio, then uses the image as that
     * view's background.
     */
    private void setImg() {
        bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.regist_icon);
        setImgSize(bm);
        contentAndNoticeView.setBackground(new BitmapDrawable(activity.getResources(), bm));
        closeView.setVisibility(View.VISIBLE);

    }

    private void event() {
        // Routed through okEvent so a subclass can change what closing does; here it only
        // dismisses.
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                okEvent(eventType);

            }

        });
        contentAndNoticeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // RecTraActivity receives "flag" = true. The dialog is dismissed only after the
                // activity has been started.
                Intent intent = new Intent();
                intent.putExtra("flag", true);
                intent.setClass(activity, RecTraActivity.class);
                activity.startActivity(intent);

                dismiss();

            }

        });
    }

    /**
     * Fits the image into the screen, keeping its aspect ratio and leaving room for the close
     * bitmap. A tall image (bmW <= bmH) is first fitted to the width. Example: screen 1080x1920,
     * close 80x80, image 600x900 gives width 1080-80 = 1000 and height 1000/600*900 = 1500;
     * allView height 1420 fits under 1920, so it is kept. A wide image is first fitted to the
     * height and then refitted to the width if it is too wide. Example: image 900x600 gives height
     * 1840 and width 2760, which is over 1080, so it becomes width 1000 and height 666.
     */
    private void setImgSize(Bitmap bm) {
        int bmW = bm.getWidth();
        int bmH = bm.getHeight();
        RelativeLayout.LayoutParams rl;

        contentViewLp = contentAndNoticeView.getLayoutParams();
        if (bmW <= bmH) {
            contentViewLp.width = w_screen - closeBit.getWidth();
            // The float cast keeps the ratio fractional; the final int cast drops the remainder,
            // as in 666.67 becoming 666.
            contentViewLp.height = (int) (contentViewLp.width / (float) bmW * bmH);
            // Half the close bitmap's size is left as margin on every side, and the content view
            // is pinned to its parent's right edge.
            rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.leftMargin = closeBit.getWidth() / 2;
            rl.rightMargin = closeBit.getWidth() / 2;
            rl.topMargin = closeBit.getHeight() / 2;
            rl.bottomMargin = closeBit.getHeight() / 2;

            rl.width = contentViewLp.width;
            rl.height = contentViewLp.height;
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentAndNoticeView.setLayoutParams(rl);

            // allView takes the content width and the content height minus the close height. Its
            // size, not the content's, is compared against the screen.
            allViewLp = findViewById(R.id.allView).getLayoutParams();
            allViewLp.width = contentViewLp.width;
            allViewLp.height = contentViewLp.height - closeBit.getHeight();
            if (allViewLp.height > h_screen) {

                contentViewLp.height = h_screen - closeBit.getHeight();
                contentViewLp.width = (int) (contentViewLp.height / (float) bmH * bmW);
                rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.leftMargin = closeBit.getWidth() / 2;
                rl.rightMargin = closeBit.getWidth() / 2;
                rl.topMargin = closeBit.getHeight() / 2;
                rl.bottomMargin = closeBit.getHeight() / 2;

                rl.width = contentViewLp.width;
                rl.height = contentViewLp.height;
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contentAndNoticeView.setLayoutParams(rl);

                allViewLp = findViewById(R.id.allView).getLayoutParams();
                allViewLp.width = contentViewLp.width;
                allViewLp.height = contentViewLp.height - closeBit.getHeight();
            }

        } else {
            contentViewLp.height = h_screen - closeBit.getHeight();
            contentViewLp.width = (int) (contentViewLp.height / (float) bmH * bmW);
            rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.leftMargin = closeBit.getWidth() / 2;
            rl.rightMargin = closeBit.getWidth() / 2;
            rl.topMargin = closeBit.getHeight() / 2;
            rl.bottomMargin = closeBit.getHeight() / 2;

            rl.width = contentViewLp.width;
            rl.height = contentViewLp.height;
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentAndNoticeView.setLayoutParams(rl);

            allViewLp = findViewById(R.id.allView).getLayoutParams();
            allViewLp.width = contentViewLp.width;
            allViewLp.height = contentViewLp.height - closeBit.getHeight();
            // Mirror of the tall-image case: if fitting to the height makes the view wider than
            // the screen, it is fitted to the width instead.
            if (allViewLp.width > w_screen) {

                contentViewLp.width = w_screen - closeBit.getWidth();
                contentViewLp.height = (int) (contentViewLp.width / (float) bmW * bmH);
                rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.leftMargin = closeBit.getWidth() / 2;
                rl.rightMargin = closeBit.getWidth() / 2;
                rl.topMargin = closeBit.getHeight() / 2;
                rl.bottomMargin = closeBit.getHeight() / 2;

                rl.width = contentViewLp.width;
                rl.height = contentViewLp.height;
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contentAndNoticeView.setLayoutParams(rl);

                allViewLp = findViewById(R.id.allView).getLayoutParams();
                allViewLp.width = contentViewLp.width;
                allViewLp.height = contentViewLp.height - closeBit.getHeight();
            }
        }
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Works as soon as the constructor returns, because init has already looked up
     * contentTextView.
     */
    public void setContent(String content) {
        contentTextView.setText(content);
    }

    /**
     * Both hooks ignore eventType and only dismiss.
     */
    protected void okEvent(int eventType) {
        dismiss();
    }

    protected void cancelEvent(int eventType) {
        dismiss();
    }

    /**
     * Any key, including back, closes the dialog. Returning true marks the key as handled, so
     * nothing else receives it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dismiss();
        return true;
    }
}
