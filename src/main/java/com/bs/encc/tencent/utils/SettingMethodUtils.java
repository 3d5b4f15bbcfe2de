/*
 * Keeps one shared object that sets up the Tencent IM SDK and logs the local user in. initChatData
 * configures the SDK and the TLS service, starts the friendship and group event singletons, and
 * loads the last identifier and its signature into UserInfo. initChatSetting stores the context,
 * then pushes the friend-confirmation policy and the local avatar URL. loginTencentChat uses the
 * two public flags to block repeated logins and hands the caller's callback to the SDK login.
 */
package com.bs.encc.tencent.utils;

import android.content.Context;

import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.tencent.model.UserInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;

/**
 * 1.登录逻辑管理 2.聊天内容设置
 */
public class SettingMethodUtils {

	/**
	 * Built lazily by getInstance and reused for every later call.
	 */
	private static SettingMethodUtils setUtil;
	public boolean isLoginSuc = false;
	public boolean loginIng = false;
	private Context context;

	/** 返回唯一实例 */
	public static SettingMethodUtils getInstance() {
		if (setUtil == null) {
			// Runs only when the instance is first built; initChatData later turns log printing
			// off, so whichever call runs last wins.
			TIMManager.getInstance().setLogPrintEnable(true);
			setUtil = new SettingMethodUtils();
		}
		return setUtil;
	}

	/**
	 * 初始化腾讯聊天中的参数
	 */
	public void initChatSetting(Context context) {
		// Must be set before setFaceUrl runs, because the avatar lookup reads it.
		this.context = context;
		// 设置添加好友需要验证
		setFriendAllowType();
		// 设置本地的用户头像
		setFaceUrl();
	}

	// 设置加好友
	private void setFriendAllowType() {
		// Both callbacks are empty, so success and failure of the policy change are ignored.
		FriendshipManagerPresenter.setFriendAllowType(
				TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM, new TIMCallBack() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int code, String desc) {
					}
				});
	}

	/**
	 * 设置自己的头像
	 */
	private void setFaceUrl() {
		// The avatar URL comes from the locally stored user info, read through the context saved
		// in initChatSetting.
		TIMFriendshipManager.getInstance().setFaceUrl(MyUserInfo.userInfo.getUserImg(context),
				new TIMCallBack() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError(int i, String s) {
					}
				});
	}

	/**
	 * 初始化腾讯云的聊天参数
	 */
	public void initChatData(Context context) {
		// 初始化SDK基本配置
		TIMManager.getInstance().setLogLevel(TIMLogLevel.OFF);
		TIMManager.getInstance().setLogPrintEanble(false);
		// The SDK gets the application context, so it is not tied to the calling activity's
		// lifetime.
		TIMManager.getInstance().init(context.getApplicationContext());
		// 初始化TLS
		TlsBusiness.init(context.getApplicationContext());
		FriendshipEvent.getInstance().init();
		GroupEvent.getInstance().init();
		// The signature is fetched for that same identifier, so UserInfo holds a matching pair.
		String id = TLSService.getInstance().getLastUserIdentifier();
		UserInfo.getInstance().setId(id);
		UserInfo.getInstance().setUserSig(
				TLSService.getInstance().getUserSig(id));
	}

	/**
	 * 登录腾讯聊天
	 */
	public void loginTencentChat(Context context, TIMCallBack callback) {
		// Returns without touching the callback if a login already succeeded or is still running.
		if (isLoginSuc || loginIng) {
			return;
		}
		// Set before the call so a second tap during the request is refused.
		loginIng = true;
		loginIm(MyUserInfo.userInfo.getUserName(context), MyUserInfo.userInfo.getImSign(context), callback);
	}

	/**
	 * 登录腾讯Im
	 * 
	 * @param userSig Imuser的唯一标示
	 */
	private void loginIm(String identify, String userSig, TIMCallBack callBack) {
		// With no user name or signature nothing is sent and the callback never fires, so the
		// login is no longer in flight and a later call may try again.
		if(identify==null||userSig==null){
			loginIng = false;
			return;
		}
		TIMUser user = new TIMUser();
		user.setAccountType("YOUR_ACCOUNT_TYPE");
		user.setAppIdAt3rd("YOUR_SDK_APP_ID");
		user.setIdentifier(identify);
		// SDK AppID 占位值
		TIMManager.getInstance().login(0, user, userSig, callBack);
	}

}
