/*
 * A full-height grid in which, after setState(true), a long press picks up a cell and dragging
 * swaps it step by step with the cell under the finger through the adapter; releasing ends the
 * drag. The adapter must be a DragAdapter.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.bs.encc.adapter.DragAdapter;

/**
 * 我的频道：编辑状态下长按一个频道后拖动排序
 */
public class DragGrid extends OtherGridView implements AdapterView.OnItemLongClickListener {
	private boolean editable = false;
	/** 正在拖动的频道位置 **/
	private int dragPosition = INVALID_POSITION;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	/** 是否可编辑 **/
	public void setState(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!editable) {
			return false;
		}
		dragPosition = position;
		// Stops enclosing parents from taking the following moves as their own scroll.
		getParent().requestDisallowInterceptTouchEvent(true);
		((DragAdapter) getAdapter()).setHidePosition(position);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Dragging from 2 over cell 5 exchanges 2 and 5 and then tracks 5, so the held item
			// follows the finger. Gaps between cells give INVALID_POSITION and change nothing.
			if (position != INVALID_POSITION && position != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			((DragAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
			break;
		}
		// Every event is consumed while dragging, so the grid neither scrolls nor clicks.
		return true;
	}
}
