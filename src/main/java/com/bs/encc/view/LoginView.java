/*
 * Runs the login screen: it binds the fields and buttons of a given layout, checks input and posts
 * the credentials to Url.login, or signs in through a third-party platform via UMShareAPI. A
 * platform sign-in returns a profile map, which is first registered with Url.registFirst and then
 * logged in with the platform uid as user name. Both paths parse the reply with alaJson, which
 * stores the account fields in MyUserInfo.userInfo, then ask UserInfoUtil for the profile. Its
 * complete callback closes the wait dialog and finishes the Activity with RESULT_OK. The host must
 * forward onActivityResult, onSaveInstanceState and onDestroy, and context must be an Activity.
 */
package com.bs.encc.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs.encc.ForgetPwdActivity;
import com.bs.encc.R;
import com.bs.encc.base.MyApplication;
import com.bs.encc.enty.MyUserInfo;
import com.bs.encc.enty.ThirdBackUserEntity;
import com.bs.encc.net.JSONHelper;
import com.bs.encc.net.TaskUtil;
import com.bs.encc.net.Url;
import com.bs.encc.tencent.utils.SettingMethodUtils;
import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.UserInfoUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginView implements View.OnClickListener, UserInfoUtil.UserInfoCallBack,
		TextWatcher {
	private View view;
	private Context context;
	private ImageView wxImg, qqImg, sinaImg, userNameClear, pwdClear;
	private TextView registTv, forgetPwd, loginTv;
	private EditText userName, userPwd;
	/**
	 * Shown only while the platform authorization runs; server requests use CommonUtil's wait
	 * dialog instead.
	 */
	private ProgressDialog dialog;
	private UMShareAPI shareApi = null;
	private RegistBtListener listener;
	/**
	 * Request codes matched in onActivityResult; only Forget_Pwd is started from this class.
	 */
	private final int Login_flag = 1001,Forget_Pwd=1002;

	public LoginView(Context context, View view) {
		this.context = context;
		this.view = view;
		// The views must be found before listeners can be attached, so bindData has to run first.
		bindData();
		bindEvent();
	}

	private void bindData() {
		wxImg = (ImageView) view.findViewById(R.id.wx);
		qqImg = (ImageView) view.findViewById(R.id.qq);
		sinaImg = (ImageView) view.findViewById(R.id.sina);
		userNameClear = (ImageView) view.findViewById(R.id.userNameClearImg);
		pwdClear = (ImageView) view.findViewById(R.id.pwdClearImg);
		registTv = (TextView) view.findViewById(R.id.registBt);
		forgetPwd = (TextView) view.findViewById(R.id.forgetPwd);
		loginTv = (TextView) view.findViewById(R.id.loginBt);
		userName = (EditText) view.findViewById(R.id.userName);
		userPwd = (EditText) view.findViewById(R.id.userPwd);
		dialog = new ProgressDialog(context);
		shareApi = UMShareAPI.get(context);
	}

	private void bindEvent() {
		userName.addTextChangedListener(this);
		userPwd.addTextChangedListener(this);
		wxImg.setOnClickListener(this);
		qqImg.setOnClickListener(this);
		sinaImg.setOnClickListener(this);
		registTv.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		userNameClear.setOnClickListener(this);
		pwdClear.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.userNameClearImg:
			userName.setText("");
			break;
		case R.id.registBt:
			// listener comes from setListener, so it must be set before the register text can be
			// tapped.
			listener.toRegist();
			break;
		case R.id.pwdClearImg:
			userPwd.setText("");
			break;
		case R.id.loginBt:
			login();
			break;
			case R.id.forgetPwd:
				forgetPwdPage();
				break;
		case R.id.wx:
			// Each platform button starts authorization with authListener, whose onComplete goes
			// on to registration.
			shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN,
					authListener);
			break;
		case R.id.sina:
			shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.SINA,
					authListener);
			break;
		case R.id.qq:
			shareApi.getPlatformInfo((Activity) context, SHARE_MEDIA.QQ,
					authListener);
			break;

		default:
			break;
		}

	}

	private void forgetPwdPage() {
		Intent it=new Intent();
		it.setClass(context, ForgetPwdActivity.class);
		((Activity)context).startActivityForResult(it, Forget_Pwd);
	}

	/**
	 * Checks the user name, then the password, stopping at the first problem with a toast.
	 * Whitespace-only text counts as empty. The length rule uses the untrimmed password, so "ab cd
	 * " with six characters passes.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (!TextUtils.isEmpty(userName.getText())
				&& !userName.getText().toString().trim().equals("")) {
			if (!TextUtils.isEmpty(userPwd.getText())
					&& !userPwd.getText().toString().trim().equals("")) {
				if (userPwd.getText().toString().length() < 6) {
					CommonUtil.newInstance.showMsg(context, "密码长度不能小于6");
					return flag;
				}

				flag = true;
			} else {
				CommonUtil.newInstance.showMsg(context, "密码不能为空");
				return flag;
			}
		} else {
			CommonUtil.newInstance.showMsg(context, "用户名不能为空");
			return flag;
		}
		return flag;
	}
	
	public void setData(String userStr,String pwdStr){
		userName.setText(userStr);
		userPwd.setText(pwdStr);
	}

	/**
	 * 登录
	 */
	public void login() {
		// Nothing is sent when checkInput fails, since it has already shown the reason.
		if (checkInput()) {
			CommonUtil.newInstance.waitShow(context, "请稍等");
			HashMap<String, String> changedParamMap = new HashMap<String, String>();
			changedParamMap.put("userName", userName.getText().toString());
			changedParamMap.put("passWord", userPwd.getText().toString());

			new TaskUtil() {
				@Override
				public void executeAfter(Object obj) {
					// A null result is treated as a network failure; otherwise alaJson decides. On
					// success the wait dialog stays up until complete runs.
					if (obj != null) {
						if (alaJson(obj)) {
							MyApplication.login_state = true;
							SettingMethodUtils.getInstance().loginIng = false;
							SettingMethodUtils.getInstance().isLoginSuc = false;
							UserInfoUtil.getUserInfoUtil(context).setListener(
									LoginView.this);
							UserInfoUtil.getUserInfoUtil(context).getUserInfo();
						} else {
							CommonUtil.newInstance.waitCancel(context);
							CommonUtil.newInstance.showMsg(context, "登录失败,请检查用户名和密码");
						}
					} else {
						CommonUtil.newInstance.waitCancel(context);
						CommonUtil.newInstance.showMsg(context, "登录失败，请检查网络");
					}
				}

			}.execute(Url.login, changedParamMap, "post");
		}

	}

	/**
	 * 解析，获取数据
	 */
	private boolean alaJson(Object obj) {
		// Success needs code "200". An unparseable reply or a missing data object throws, and the
		// catch turns that into false with nothing stored.
		try {
			JSONObject jsonObj = JSONHelper.getJSON(obj.toString());
			String code = jsonObj.optString("code");
			if (code.equals("200")) {
				JSONObject data = jsonObj.optJSONObject("data");
				String token = data.optString("token");
				String imSign = data.optString("imSign");
				String nickName = data.optString("nickName");
				String userImg = data.optString("userImg");
				String userName = data.optString("userName");
				String userType = data.optString("userType");
				boolean isAdmin = data.optBoolean("isAdmin");
				String pwd;
				// For userType "3", the type thirdRegiset sends, the stored password is the fixed
				// value that thirdRegiset and thirdLogin send, not the field text.
				if(userType.equals("3")){
					pwd="123456";
				}else{
					pwd=userPwd.getText().toString();
				}
				// Every value is written even when absent from the reply, since optString yields
				// an empty string and optBoolean yields false.
				MyUserInfo.userInfo.setToken(context, token);
				MyUserInfo.userInfo.setImSign(context, imSign);
				MyUserInfo.userInfo.setNickName(context, nickName);
				MyUserInfo.userInfo.setUserImg(context, userImg);
				MyUserInfo.userInfo.setUserName(context, userName);
				MyUserInfo.userInfo.setUserType(context, userType);
				MyUserInfo.userInfo.setAdmin(context, isAdmin);
				MyUserInfo.userInfo.setPwd(context, pwd);

				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies the platform profile keys into a new ThirdBackUserEntity; a key absent from the map
	 * gives null.
	 */
	private void saveThirdUserInfo(Map<String, String> map) {
		ThirdBackUserEntity enty = new ThirdBackUserEntity();
		enty.setAccessToken(context, map.get("accessToken"));
		enty.setCity(context, map.get("city"));
		enty.setExpiration(context, map.get("expiration"));
		enty.setIconUrl(context, map.get("iconurl"));
		enty.setName(context, map.get("name"));
		enty.setOpenId(context, map.get("openid"));
		enty.setProvince(context, map.get("province"));
		enty.setSex(context, map.get("gender"));
		enty.setUid(context, map.get("uid"));
		MyUserInfo.userInfo.setThirdBackUserEntity(enty);
	}

	/**
	 * 第三方注册
	 */
	private void thirdRegiset(final Map<String, String> map) {
		// The platform uid becomes the user name and the platform name the nick name, so
		// thirdLogin can later log in with the same uid.
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("gender", map.get("gender"));
		changedParamMap.put("iconurl", map.get("iconurl"));
		changedParamMap.put("nickName", map.get("name"));
		changedParamMap.put("passWord", "123456");
		changedParamMap.put("type", "3");
		changedParamMap.put("userName", map.get("uid"));

		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				if (obj != null) {
					// On code "200" this starts thirdLogin. On "300", alaJsonRegiset has already
					// started thirdLogin itself and returns false, so this branch cancels the wait
					// dialog while that login is still running.
					if (alaJsonRegiset(obj, map)) {
						thirdLogin(map);
					} else {
						CommonUtil.newInstance.waitCancel(context);
					}
				} else {
					CommonUtil.newInstance.waitCancel(context);
					CommonUtil.newInstance.showMsg(context, "网络太差，请稍后再试");
				}

			}
		}.execute(Url.registFirst, changedParamMap, "post");
	}

	private boolean alaJsonRegiset(Object obj, final Map<String, String> map) {
		boolean flag = false;
		JSONObject jsonObj = JSONHelper.getJSON(obj.toString());
		// Any code other than "200" or "300", or a null parse result, gives false with no message
		// shown.
		if (jsonObj != null) {
			// "200"注册成功，"300"账号已被注册，直接登录
			String code = jsonObj.optString("code");
			if (code.equals("200")) {
				flag = true;
			} else if (code.equals("300")) {
				thirdLogin(map);
			}
		}
		return flag;
	}

	/**
	 * 第三方登录
	 */
	private void thirdLogin(final Map<String, String> map) {
		HashMap<String, String> changedParamMap = new HashMap<String, String>();
		changedParamMap.put("userName", map.get("uid"));
		changedParamMap.put("passWord", "123456");

		new TaskUtil() {
			@Override
			public void executeAfter(Object obj) {
				// The wait dialog closes before the reply is inspected, unlike login, which keeps
				// it open on success until complete.
				CommonUtil.newInstance.waitCancel(context);
				if (obj != null) {
					if (alaJson(obj)) {
						MyApplication.login_state = true;
						// The platform profile is saved only after alaJson has stored the account
						// fields.
						saveThirdUserInfo(map);
						UserInfoUtil.getUserInfoUtil(context).setListener(
								LoginView.this);
						UserInfoUtil.getUserInfoUtil(context).getUserInfo();
					} else {
						CommonUtil.newInstance.showMsg(context, "服务器故障，请稍候再试");
					}
				} else {
					CommonUtil.newInstance.showMsg(context, "网络太差，请检查设置");
				}

			}
		}.execute(Url.login, changedParamMap, "post");

	}

	/**
	 * Callbacks for UMShareAPI.getPlatformInfo. The local dialog covers authorization only, and
	 * onComplete swaps it for the wait dialog before registering.
	 */
	UMAuthListener authListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
			SocializeUtils.safeShowDialog(dialog);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			SocializeUtils.safeCloseDialog(dialog);
			CommonUtil.newInstance.showMsg(context, "登录失败");

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			SocializeUtils.safeCloseDialog(dialog);
			CommonUtil.newInstance.waitShow(context, "请稍等");
			thirdRegiset(data);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			SocializeUtils.safeCloseDialog(dialog);
			CommonUtil.newInstance.showMsg(context, "登陆取消");
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first, so UMShareAPI receives the platform authorization result whatever the
		// request code.
		UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Login_flag:

			if (resultCode == Activity.RESULT_OK) {
				CommonUtil.newInstance.showMsg(context, "注册成功，请登录");
			}
			break;
			case Forget_Pwd:
				if (resultCode == Activity.RESULT_OK) {
					CommonUtil.newInstance.showMsg(context, "重置密码成功，请登录");
				}
				break;

		default:
			break;
		}
	}

	public void onDestroy() {
		UMShareAPI.get(context).release();
	}

	public void onSaveInstanceState(Bundle outState) {
		UMShareAPI.get(context).onSaveInstanceState(outState);
	}

	/**
	 * Called by UserInfoUtil after getUserInfo. RESULT_OK tells the calling Activity that login
	 * succeeded.
	 */
	@Override
	public void complete() {
		CommonUtil.newInstance.waitCancel(context);
		((Activity) context).setResult(Activity.RESULT_OK);
		((Activity) context).finish();
	}

	public void setListener(RegistBtListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the host to open registration when the register text is tapped.
	 */
	public interface RegistBtListener {
		void toRegist();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * One watcher serves both fields, so both clear icons are updated on any edit; each icon shows
	 * only while its own field has text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(userName.getText())) {
			userNameClear.setVisibility(View.GONE);
		} else {
			userNameClear.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(userPwd.getText())) {
			pwdClear.setVisibility(View.GONE);
		} else {
			pwdClear.setVisibility(View.VISIBLE);
		}
	}
}
