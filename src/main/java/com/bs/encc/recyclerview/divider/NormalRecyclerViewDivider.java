/*
 * Item decoration that reserves room after each child and paints a drawable there. getItemOffsets
 * adds the drawable's intrinsic height below each child (vertical) or its width to the right (any
 * other orientation), and onDraw draws the drawable in that gap for every attached child.
 */
package com.bs.encc.recyclerview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，用drawable的高度（横向列表用宽度）
 */
public class NormalRecyclerViewDivider extends RecyclerView.ItemDecoration {
	private Drawable divider;
	private int orientation;

	public NormalRecyclerViewDivider(Context context, int orientation, int drawableId) {
		this.orientation = orientation;
		this.divider = context.getResources().getDrawable(drawableId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			// Only the trailing edge grows, so the last item also gets a divider after it.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
				// Starts below the bottom margin so the line sits inside the reserved offset, and
				// spans the parent width inside its padding; e.g. width 1080 with 16 padding on
				// each side gives 16 to 1064.
				int top = child.getBottom() + lp.bottomMargin;
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + divider.getIntrinsicHeight());
			} else {
				int left = child.getRight() + lp.rightMargin;
				divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
						parent.getHeight() - parent.getPaddingBottom());
			}
			divider.draw(c);
		}
	}
}
