/*
 * Horizontal row built in code, with a fixed "分组" label on the left and the default group name on
 * the right; getContent returns the right-hand text.
 */
package com.bs.encc.tencent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.encc.R;

/**
 * 一行：左边"分组"，右边当前分组（默认分组）
 */
public class LineControllerView extends LinearLayout {
	private TextView content;

	public LineControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 15dp in pixels, e.g. density 2.0 gives 30px padding on each side.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		TextView name = new TextView(context);
		name.setText("分组");
		name.setTextColor(getResources().getColor(R.color.text_main));
		// Width 0 with weight 1 lets the label take all spare space, which pushes the value to the
		// right edge.
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		content = new TextView(context);
		content.setText(R.string.default_group_name);
		content.setTextColor(getResources().getColor(R.color.TabRightText));
		addView(content);
	}

	public String getContent() {
		return content.getText().toString();
	}
}
