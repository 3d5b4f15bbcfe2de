/*
 * Circular avatar view that only forwards the XML constructor to CircleSolidView.
 */
package com.bs.encc.tencent.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bs.encc.view.CircleSolidView;

/**
 * 圆形头像
 */
public class CircleImageView extends CircleSolidView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
