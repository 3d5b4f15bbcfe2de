/*
 * Single shared helper that makes the device vibrate for 200 ms on each startVib call, using the
 * context kept from the first getInstance call.
 */
package com.bs.encc.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	private Context context;
	private static VibratorUtil vibratorUtil;
	private Vibrator vibrator;

	public VibratorUtil(Context context) {
		this.context = context;
	}

	public static VibratorUtil getInstance(Context context) {
		if (vibratorUtil == null) {
			vibratorUtil = new VibratorUtil(context);
		}
		return vibratorUtil;
	}

	public void startVib() {
		// The vibrator service is looked up again on every call rather than cached in advance.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}
}
