/*
 * ViewPager that publishes a shared scrolling flag and can have paging switched off.
 * dispatchTouchEvent clears CommonUtil.newInstance.isViewPagerCallSorll on down and up and sets it
 * on any move away from the down point, then dispatches normally. While paging is disabled,
 * neither interception nor its own touch handling consumes events, leaving them to the children.
 */
package com.bs.encc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bs.encc.MainActivity;
import com.bs.encc.util.CommonUtil;

// 记录是否正在滑动、可禁止翻页的ViewPager

public class Fragment1ViewPager extends ViewPager {
	private boolean enabled;
	float startX = 0;
	float startY = 0;

	public Fragment1ViewPager(Context context) {
		super(context);
		this.enabled = true;
	}

	public Fragment1ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.enabled = true;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			CommonUtil.newInstance.isViewPagerCallSorll = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float endX = ev.getX();
			float endY = ev.getY();
			// Any nonzero offset counts, so even a one-pixel drift from the down point marks the
			// pager as scrolling.
			if (Math.abs(endX - startX) > 0 || Math.abs(endY - startY) > 0) {
				CommonUtil.newInstance.isViewPagerCallSorll = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			CommonUtil.newInstance.isViewPagerCallSorll = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (this.enabled) {
			switch (arg0.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// 触点位于屏幕高度23%~41%之间时不拦截
				float currentY = arg0.getRawY();
				// If scrrenWH[1] is 1000, the band is raw Y between 230 and 410, both exclusive.
				// Moves inside it go to the child instead of being checked for a page swipe. When
				// scrrenWH is null the band check is skipped.
				if (MainActivity.scrrenWH != null
						&& Math.abs(currentY) > MainActivity.scrrenWH[1] * 23.0f
								/ 100
						&& Math.abs(currentY) < MainActivity.scrrenWH[1] * 41.0f
								/ 100) {
					return false;
				}
				break;
			default:
				break;
			}
			return super.onInterceptTouchEvent(arg0);
		}
		return false;

	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (this.enabled) {
			return super.onTouchEvent(arg0);
		}
		return false;
	}
}
