/*
 * Applies a 0–255 screen brightness level to the window of the given Activity and keeps it between
 * runs under the "light" preference key. Construction reads the saved level and either hands it to
 * the SeekBar, whose listener then applies it, or sets it on the window directly. While the bar
 * moves, setScreenLight clamps and applies each value and keeps it in lightProgress, and releasing
 * the bar saves that value. The context must be an Activity, because the window is reached through
 * a cast.
 */
package com.bs.encc.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.SeekBar;

public class LightManager implements SeekBar.OnSeekBarChangeListener {
	private Context context;
	private SeekBar seekBar;
	private int lightProgress = 0;

	public LightManager(Context context, SeekBar seekBar) {
		this.context = context;
		this.seekBar = seekBar;
		init();// 初始化数据
	}

	private void init() {
		String myLight = SharedPreferenceUtil.getString(context, "light",
				CommonUtil.preName);// 获取上次保存的亮度值

		// An empty string means no level was saved yet, so 150 of 255 is used; any other stored
		// text must parse as an integer.
		if (myLight.equals(""))
			lightProgress = 150;
		else
			lightProgress = Integer.parseInt(myLight);// 设置亮度初始值

		if (seekBar != null)
			setSeekbarStatus();
		else
			setBrightness(lightProgress);
	}

	/**
	 * 设置seekBar的初始值
	 */
	private void setSeekbarStatus() {
		// 255 matches the divisor in setScreenLight, so the bar's full range maps onto window
		// brightness 0 to 1.
		seekBar.setMax(255);
		// The listener is registered before the progress is set so that, when the restored value
		// differs from the bar's current progress, onProgressChanged applies it to the window.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(lightProgress);
	}

	/**
	 * 是否开启自动亮动
	 */
	private boolean isAutoBrightness() {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = context.getContentResolver();
		try {
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
		}
		return automicBrightness;
	}

	/**
	 * 获取当前亮度值
	 */
	private int getBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return nowBrightnessValue;
	}

	/**
	 * 设置亮度值
	 */
	private void setBrightness(int brightValue) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// A value of -1 tells the window to follow the system brightness; positive levels scale to
		// a fraction, e.g. 150 becomes 150/255 ≈ 0.59.
		lp.screenBrightness = brightValue <= 0 ? -1f : brightValue / 255f;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * 使用系统当前亮度
	 */
	private void startAutoBrightness() {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Uri uri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		context.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 关闭亮度自动调节
	 */
	private void stopAutoBrightness() {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Uri uri = Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		context.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 设置亮度的模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度 SCREEN_BRIGHTNESS_MODE_MANUAL=0
	 * 为手动调节屏幕亮度
	 */
	private void setBrightnessMode(int brightMode) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, brightMode);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		setScreenLight(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// lightProgress already holds the last clamped value from setScreenLight, so the saved
		// text is always between 1 and 255.
		SharedPreferenceUtil.saveString(context, "light", lightProgress + "", CommonUtil.preName);

	}

	public void setScreenLight(int progress) {
		// Clamps to 1..255, e.g. 0 becomes 1 (about 0.004 brightness) and 300 becomes 255 (full
		// brightness 1.0).
		if (progress < 0x1) {
			progress = 0x1;
		} else if (progress > 0xFF) {
			progress = 0xFF;
		}
		WindowManager.LayoutParams wl = ((Activity) context).getWindow().getAttributes();
		wl.screenBrightness = (float) progress / 0xFF;
		((Activity) context).getWindow().setAttributes(wl);
		lightProgress = progress;
	}

}
