/*
 * A relative layout that lets a listener decide, for each down, move or up event, whether to take
 * the touch stream away from its children.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ui.AutoRelativeLayout;

public class NewsDetailWebRelativeLayout extends AutoRelativeLayout {

	public NewsDetailWebRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The listener is called without a null check, so setEventListener must run before the
			// first touch; a true return intercepts, and otherwise the default handling decides.
			if (event.event_down()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (event.event_up()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.event_move()) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private Event event;

	public interface Event {
		// true 就偷
		boolean event_down();

		boolean event_up();

		boolean event_move();
	}

	public void setEventListener(Event event) {
		this.event = event;
	}
}
