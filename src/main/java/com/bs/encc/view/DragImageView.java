/*
 * Zooms with two fingers, pans when zoomed in, and routes single taps and long presses through
 * performClick and performLongClick to an optional listener. Touches go to the scale detector
 * first and to the gesture detector only while no pinch is running. Zoom and pan are applied as
 * the view's own scale and translation.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片；单击、长按交给ImageViewOnClickListener
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private ImageViewOnClickListener listener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public interface ImageViewOnClickListener {
		/** 长按 **/
		public void onLong(View view);

		/** 单击 **/
		public void onSimgTop(View view);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Waits until a double tap is ruled out before counting one tap.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At scale 1 dragging does nothing; otherwise the view follows the finger by
				// subtracting the scroll distance.
				if (scale > 1f) {
					setTranslationX(getTranslationX() - distanceX);
					setTranslationY(getTranslationY() - distanceY);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale stays between 1 and 4: 3 times a factor of 1.5 gives 4.5, which is held at
				// 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				// Back at full size, any pan is cleared so the image returns to its place.
				if (scale == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	public void setListener(ImageViewOnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view takes no touches.
		if (!isEnabled()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// Skipping the gesture detector mid-pinch keeps two-finger moves from panning or counting
		// as taps.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean performClick() {
		if (isEnabled() && listener != null) {
			listener.onSimgTop(this);
		}
		// The listener runs first, then the view's normal click handling.
		return super.performClick();
	}

	@Override
	public boolean performLongClick() {
		if (isEnabled() && listener != null) {
			listener.onLong(this);
		}
		return super.performLongClick();
	}
}
