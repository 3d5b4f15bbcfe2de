/*
 * Gives one shared access point to the signed-in user's profile. Almost nothing is kept in the
 * object. Each getter and setter reads or writes a value through SharedPreferenceUtil under a
 * fixed key in the file named CommonUtil.preName, so a Context is needed for every call. The
 * third-party login details live in a separately held ThirdBackUserEntity, created on first
 * request.
 */
package com.bs.encc.enty;

import android.content.Context;

import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;

import java.io.Serializable;

public class MyUserInfo implements Serializable {
	private static final long	serialVersionUID = 1L;
	private ThirdBackUserEntity	thirdBackUserEntity;

	/**
	 * Called from the static initializer of userInfo. At that point the field is still null, so a
	 * new instance is made.
	 */
	private static MyUserInfo getUserInfo() {
		if (userInfo == null) {
			userInfo = new MyUserInfo();
		}
		return userInfo;
	}

	/**
	 * Process-wide instance. Its stored values persist through SharedPreferenceUtil, not in this
	 * object.
	 */
	public static MyUserInfo	userInfo		= getUserInfo();

	/**
	 * Created lazily, so the getter does not return null unless the setter was given null.
	 */
	public ThirdBackUserEntity getThirdBackUserEntity() {
		if(thirdBackUserEntity==null){
		thirdBackUserEntity = new ThirdBackUserEntity();
		}
		return thirdBackUserEntity;
	}

	public void setThirdBackUserEntity(ThirdBackUserEntity thirdBackUserEntity) {
		this.thirdBackUserEntity = thirdBackUserEntity;
	}

	public String getToken(Context context) {
		return SharedPreferenceUtil.getString(context, "token",
				CommonUtil.preName);
	}

	public void setToken(Context context, String token) {
		SharedPreferenceUtil.saveString(context, "token", token,
				CommonUtil.preName);
	}

	public String getUserName(Context context) {
		return SharedPreferenceUtil.getString(context, "userName",
				CommonUtil.preName);
	}

	public void setUserName(Context context, String userName) {
		SharedPreferenceUtil.saveString(context, "userName", userName,
				CommonUtil.preName);
	}

	public String getPwd(Context context) {
		return SharedPreferenceUtil.getString(context, "pwd", CommonUtil.preName);
	}

	public void setPwd(Context context, String pwd) {
		SharedPreferenceUtil.saveString(context, "pwd", pwd, CommonUtil.preName);
	}

	public String getImSign(Context context) {
		return SharedPreferenceUtil.getString(context, "imSign",
				CommonUtil.preName);
	}

	public void setImSign(Context context, String imSign) {
		SharedPreferenceUtil.saveString(context, "imSign", imSign,
				CommonUtil.preName);
	}

	public String getNickName(Context context) {
		return SharedPreferenceUtil.getString(context, "nickName",
				CommonUtil.preName);
	}

	public void setNickName(Context context, String nickName) {
		SharedPreferenceUtil.saveString(context, "nickName", nickName,
				CommonUtil.preName);
	}
	public String getUserImg(Context context) {
		return SharedPreferenceUtil.getString(context, "userImg",
				CommonUtil.preName);
	}

	public void setUserImg(Context context, String userImg) {
		SharedPreferenceUtil.saveString(context, "userImg", userImg,
				CommonUtil.preName);
	}

	public String getUserType(Context context) {
		return SharedPreferenceUtil.getString(context, "userType",
				CommonUtil.preName);
	}

	public void setUserType(Context context, String userType) {
		SharedPreferenceUtil.saveString(context, "userType", userType,
				CommonUtil.preName);
	}

	public void setAutograph(Context context, String autograph) {
		SharedPreferenceUtil.saveString(context, "autograph",autograph, CommonUtil.preName);
	}

	public String getAutograph(Context context) {
		return SharedPreferenceUtil.getString(context, "autograph",CommonUtil.preName);
	}
	public void setBackgroundImg(Context context, String backgroundImg) {
		SharedPreferenceUtil.saveString(context, "backgroundImg",
				backgroundImg, CommonUtil.preName);
	}

	public String getBackgroundImg(Context context) {
		return SharedPreferenceUtil.getString(context, "backgroundImg",
				CommonUtil.preName);
	}

	/**
	 * "sex" is the same key that ThirdBackUserEntity uses in the same preference file, so a write
	 * through either class changes what both return.
	 */
	public String getSex(Context context) {
		return SharedPreferenceUtil.getString(context, "sex", CommonUtil.preName);
	}

	public void setSex(Context context, String sex) {
		SharedPreferenceUtil.saveString(context, "sex", sex, CommonUtil.preName);
	}

	/**
	 * Unlike the other accessors, this one stores a boolean rather than a string.
	 */
	public boolean isAdmin(Context context) {
		return SharedPreferenceUtil.getBoolean(context, "isAdmin", CommonUtil.preName);
	}

	public void setAdmin(Context context, boolean isAdmin) {
		SharedPreferenceUtil.saveBoolean(context, "isAdmin", isAdmin, CommonUtil.preName);
	}
}
