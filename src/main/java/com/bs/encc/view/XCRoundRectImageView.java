/*
 * Draws the image inside a rounded-rectangle clip whose corner radius comes from getRadius, which
 * subclasses can override.
 */
package com.bs.encc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class XCRoundRectImageView extends ImageView {
	private Path clip = new Path();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径 **/
	protected float getRadius(int width, int height) {
		// Eight density-independent pixels, which is 16 px at density 2.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getRadius(getWidth(), getHeight());
		// The path and rect are reused on every draw instead of allocated anew.
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring drops the clip, so later drawing on the canvas is not cut.
		canvas.restore();
	}
}
