/*
 * Calls the activity's onBackPressed on a fling that moves right by more than 350 pixels and
 * travels further sideways than vertically.
 */
package com.bs.encc.listener;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右滑动返回
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final int MIN_DISTANCE = 350;
	private Activity activity;

	public BackGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 is null-checked before use; e.g. a fling from x 100 to 500 with 80 of vertical travel
		// goes back, because 400 > 350 and 80 < 400.
		if (e1 != null && e2.getX() - e1.getX() > MIN_DISTANCE
				&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
