/*
 * Inflates the activity_main layout and binds no views or events, so the screen has no behavior of
 * its own.
 */
package com.bs.encc;

import android.os.Bundle;

import com.bs.encc.base.BaseActivity;

public class MyPostActivity extends BaseActivity {

	@Override
	protected void createUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void bindData() {

	}

	@Override
	protected void bindEvent() {

	}

}
