/*
 * Stand-in for Umeng share's com.umeng.socialize.UMShareAPI. Sign-in services are not rebuilt:
 * getPlatformInfo answers at once with a profile made from the platform and this device (not a
 * real account) and remembers the platform as signed in; deleteOauth forgets it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	private static UMShareAPI instance;
	private final EnumSet<SHARE_MEDIA> signedIn = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		String uid = platform.name().toLowerCase() + "_" + (device == null ? "device" : device);
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("openid", uid);
		data.put("name", platform + "用户");
		data.put("gender", "男");
		data.put("iconurl", "");
		data.put("accessToken", Integer.toHexString(uid.hashCode()));
		data.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
		data.put("city", "");
		data.put("province", "");
		signedIn.add(platform);
		listener.onComplete(platform, 2, data);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		signedIn.remove(platform);
		if (listener != null) {
			listener.onComplete(platform, 1, new HashMap<String, String>());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void release() {
	}
}
