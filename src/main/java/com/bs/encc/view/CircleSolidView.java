/*
 * Uses the rounded view's clipping with a radius of half the shorter side, so a square view shows
 * a circle and a 100x60 view gets radius 30.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片
 */
public class CircleSolidView extends XCRoundRectImageView {

	public CircleSolidView(Context context) {
		super(context);
	}

	public CircleSolidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getRadius(int width, int height) {
		return Math.min(width, height) / 2f;
	}
}
