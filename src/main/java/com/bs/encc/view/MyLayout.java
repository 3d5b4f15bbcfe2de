/*
 * A layout whose first child slides left with ViewDragHelper to reveal a menu view nested inside
 * that child, and snaps open or closed on release. Drag releases and direct calls end in openView,
 * closeView or NoAnimOpenView, which update isOpen, and the two opening paths notify the
 * OpenLister.
 */
package com.bs.encc.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ui.AutoLinearLayout;

/**
 * 自定义侧滑效果的LinearLayout
 */
public class MyLayout extends AutoLinearLayout {

	private View bigView;
	private View menuView;
	private ViewDragHelper viewHelper;
	private boolean isOpen = false;
	private Point point = new Point();
	private OpenLister listener;

	public MyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyLayout(Context context) {
		this(context, null);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// init runs only through this constructor and the one-argument one that chains to it; the
		// three-argument constructor alone leaves viewHelper unset.
		init();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		bigView = getChildAt(0);// 获取大视图
		// Requires the first child to be a ViewGroup whose second child is the menu; the menu's
		// width sets the open offset.
		menuView = ((ViewGroup) bigView).getChildAt(1);// 获取菜单视图
	}

	private void init() {

		viewHelper = ViewDragHelper.create(this, 50f, new ViewDragHelper.Callback() {

			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return true;
			}

			/**
			 * 这是水平方向滑动偏移的距离，
			 */
			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				if (left > 0) {// 如果偏移px大于0就设置为0
					left = 0;
				}
				return left;
			}

			/**
			 * 当手指松开时回调,发生重新摆放view
			 */
			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				super.onViewReleased(releasedChild, xvel, yvel);
				// 判断view偏移的距离，决定进行开与关的操作
				if (Math.abs(bigView.getLeft()) > menuView.getWidth() / 2) {// 开
					openView();
					// Saves the open position for NoAnimOpenView to reuse later.
					point.x = -menuView.getWidth();
					point.y = 0;
				} else {
					closeView();// 关
				}
			}

			/*
			 * 水平拖动范围，即菜单视图的宽度
			 */
			@Override
			public int getViewHorizontalDragRange(View child) {
				return menuView.getWidth();
			}

		});

	}

	/**
	 * 固定写法
	 */

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Advances each frame of smoothSlideViewTo; invalidate triggers the next computeScroll
		// until settling ends.
		if (viewHelper.continueSettling(true)) {
			invalidate();
		}
	}

	/**
	 * 关闭视图
	 */
	public void closeView() {
		viewHelper.smoothSlideViewTo(bigView, 0, 0);
		invalidate();
		isOpen = false;

	}

	/**
	 * 打开视图
	 */
	public void openView() {
		// The listener is called without a null check, so setOpenListener must be called before
		// any open.
		listener.open(bigView);
		viewHelper.smoothSlideViewTo(bigView, -menuView.getWidth(), 0);
		invalidate();
		isOpen = true;

	}
	
	/**
	 * point stays (0, 0) until a drag release has opened the view, so before that this moves the
	 * view to left 0; from left 0 with point.x -200, the offset is -200.
	 */
	public void NoAnimOpenView(){
		listener.open(bigView);
	 	// Moves the view straight to the saved open position, with no drag or animation.
	 	bigView.offsetLeftAndRight(point.x - bigView.getLeft());
        invalidate();
        isOpen = true;
	}

	public boolean getOpen() {
		return isOpen;
	}

	/**
	 * 事件拦截
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return viewHelper.shouldInterceptTouchEvent(ev);
	}

	/**
	 * 触摸视图
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		viewHelper.processTouchEvent(ev);
		// Returning true keeps this layout receiving the rest of the gesture, so the drag helper
		// sees each move and up.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public interface OpenLister {
		public void open(View bigView);
		public void changge();
	}
	
	public void setOpenListener(OpenLister listener){
		this.listener = listener;
	}

}
