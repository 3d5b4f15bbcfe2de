/*
 * Fetches the signed-in user's profile from the server and stores the signature, background image
 * and sex through MyUserInfo. getUserInfo posts the token, and the reply handler parses it with
 * alaJsonLoginData. On success the registered UserInfoCallBack is notified; on failure or an empty
 * reply, retryLater calls getUserInfo again after five seconds. One shared instance comes from
 * getUserInfoUtil.
 */
package com.bs.encc.util;

import android.content.Context;
import android.os.Handler;

import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;

import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoUtil {
	private UserInfoCallBack listener;
	private Context context;
	private static UserInfoUtil userInfoUtil;

	public UserInfoUtil(Context context) {
		this.context = context;
	}

	/**
	 * Lazy single instance: the context from the first call is kept, and contexts passed later are
	 * ignored.
	 */
	public static UserInfoUtil getUserInfoUtil(Context context) {
		if (userInfoUtil == null) {
			userInfoUtil = new UserInfoUtil(context);
		}
		return userInfoUtil;
	}

	public void getUserInfo() {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		String userType = MyUserInfo.userInfo.getUserType(context);
		// No request is made when the user type is empty or "1"; then neither the listener nor a
		// retry runs.
		if (!userType.equals("") && !userType.equals("1")) {
			changedParamMap
					.put("token", MyUserInfo.userInfo.getToken(context));
			new TaskUtil() {
				@Override
				public void executeAfter(Object object) {
					if (object != null) {
						if (alaJsonLoginData(object)) {
							if(listener!=null){
								listener.complete();
							}
						} else {
							// A failed or non-200 reply tries again a few seconds later, so a
							// server that keeps failing is not asked without pause.
							retryLater();
						}
					} else {
						retryLater();
					}
				}

			}.execute(Url.userInfo, changedParamMap, "post");

		}

	}

	private void retryLater() {
		// new Handler() binds to the calling thread's Looper, so that thread needs one; each
		// failure schedules exactly one new attempt, which repeats until a reply parses.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getUserInfo();
			}
		}, 5000);
	}

	private boolean alaJsonLoginData(Object object) {
		JSONObject mJsonObject;
		try {
			mJsonObject = JSONHelper.getJSON(object.toString());

			// Only code "200" counts. Gender "1" stores 男 (male), "2" stores 女 (female), and
			// anything else, even a missing value, stores 未知 (unknown). A missing data object
			// throws inside the try, so the method returns false and a retry follows.
			if (mJsonObject.optString("code").equals("200")) {
				JSONObject dataJson = mJsonObject.optJSONObject("data");
				String autograph = dataJson.optString("autograph");
				String backgroundImg = dataJson.optString("backgroundImg");
				String gender = dataJson.optString("gender");
				MyUserInfo.userInfo.setAutograph(context, autograph);
				MyUserInfo.userInfo.setBackgroundImg(context, backgroundImg);
				if (gender.equals("1")) {
					MyUserInfo.userInfo.setSex(context, "男");
				} else if (gender.equals("2")) {
					MyUserInfo.userInfo.setSex(context, "女");
				} else {
					MyUserInfo.userInfo.setSex(context, "未知");
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 完成后的回调
	 */
	public interface UserInfoCallBack {
		public void complete();
	}

	/**
	 * 设置完成监听
	 */
	public void setListener(UserInfoCallBack listener) {
		// Holds one listener; a later call replaces it, and it fires on every successful fetch,
		// including fetches after retries.
		this.listener = listener;
	}

}
