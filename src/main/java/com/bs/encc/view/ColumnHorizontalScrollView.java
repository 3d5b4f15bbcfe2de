/*
 * Scrolls horizontally and shows or hides a left and a right shade image from the scroll offset,
 * the content width and the screen width passed to setParam. Until setParam runs, no shade is
 * touched.
 */
package com.bs.encc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import ui.AutoLinearLayout;
import ui.AutoRelativeLayout;

/**
 * 栏目标签条：内容超出屏幕时，按滚动位置显示左右两边的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View content;
	private ImageView leftShade;
	private ImageView rightShade;
	private int screenWidth;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, AutoLinearLayout content, ImageView leftShade,
			ImageView rightShade, AutoLinearLayout moreColumns, AutoRelativeLayout column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showShades(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rechecking after layout sets the shades right before any scroll and again whenever the
		// content width changes.
		showShades(getScrollX());
	}

	private void showShades(int scrollX) {
		if (content == null) {
			return;
		}
		leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// The right shade shows while the content past the offset is wider than the screen: with
		// content 1200 and screen 720, offset 400 leaves 800 and shows it, while offset 480 leaves
		// exactly 720 and hides it.
		rightShade.setVisibility(content.getWidth() - scrollX > screenWidth ? View.VISIBLE : View.GONE);
	}
}
