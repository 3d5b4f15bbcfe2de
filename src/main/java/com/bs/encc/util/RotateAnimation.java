/*
 * Declares only the listener type for interpolated time and adds no animation behavior of its own.
 */
package com.bs.encc.util;

import android.view.animation.Animation;

/**
 * 旋转动画，动画进度通过InterpolatedTimeListener回调
 */
public class RotateAnimation extends Animation {

	public interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}
}
