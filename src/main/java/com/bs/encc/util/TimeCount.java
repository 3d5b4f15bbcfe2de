/*
 * Counts down on a text button, disabled and showing the whole seconds left, then re-enables it
 * with a retry label. Nothing happens until start is called.
 */
package com.bs.encc.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中不可点击，结束后可重新获取
 */
public class TimeCount extends CountDownTimer {
	private TextView button;

	public TimeCount(TextView button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Seconds are truncated: 59500 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取验证码");
	}
}
