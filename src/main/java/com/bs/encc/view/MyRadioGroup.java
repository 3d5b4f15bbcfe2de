/*
 * Lets RadioButtons sit at any depth inside the layout. After inflation it listens to every
 * RadioButton in its tree; when one turns on, it turns all others off and reports the checked id
 * to its listener. Buttons added after inflation are not wired.
 */
package com.bs.encc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以把RadioButton放在子布局里的RadioGroup：同一时间只有一个被选中
 */
public class MyRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private OnCheckedChangeListener listener;

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listen(this);
	}

	private void listen(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Recursion reaches buttons inside nested layouts, not just direct children.
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(this);
			} else if (child instanceof ViewGroup) {
				listen((ViewGroup) child);
			}
		}
	}

	private void uncheckOthers(ViewGroup group, View checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The checked button is a RadioButton, not a ViewGroup, so the walk skips it.
			if (child instanceof RadioButton && child != checked) {
				((RadioButton) child).setChecked(false);
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking from uncheckOthers calls back here with false and stops, so only a newly
		// checked button starts a sweep.
		if (!isChecked) {
			return;
		}
		uncheckOthers(this, button);
		if (listener != null) {
			// The listener gets the checked button's view id.
			listener.onCheckedChanged(this, button.getId());
		}
	}
}
