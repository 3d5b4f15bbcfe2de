/*
 * Reads and writes the profile returned by a third-party login: name, city, province, sex, access
 * token, open id, icon URL, uid and expiration. Each value is stored as a string through
 * SharedPreferenceUtil under a fixed key in the CommonUtil.preName file. The class has no instance
 * fields, so every instance reads and writes the same stored values, and a fresh one made by
 * MyUserInfo loses nothing.
 */
package com.bs.encc.enty;

import android.content.Context;

import com.bs.encc.util.CommonUtil;
import com.bs.encc.util.SharedPreferenceUtil;

import java.io.Serializable;

//三方登入 返回User对象
public class ThirdBackUserEntity implements Serializable{
	private static final long	serialVersionUID	= 1L;
	public String getName(Context context) {
		return SharedPreferenceUtil.getString(context, "name", CommonUtil.preName);
	}
	public void setName(Context context, String name) {
		SharedPreferenceUtil.saveString(context, "name", name, CommonUtil.preName);
	}
	public String getCity(Context context) {
		return SharedPreferenceUtil.getString(context, "city", CommonUtil.preName);
	}
	public void setCity(Context context, String city) {
		SharedPreferenceUtil.saveString(context, "city", city, CommonUtil.preName);
	}
	public String getProvince(Context context) {
		return SharedPreferenceUtil.getString(context, "province", CommonUtil.preName);
	}
	public void setProvince(Context context, String province) {
		SharedPreferenceUtil.saveString(context, "province", province, CommonUtil.preName);
	}
	/**
	 * Shares the "sex" key with MyUserInfo, so either class overwrites the other's value.
	 */
	public String getSex(Context context) {
		return SharedPreferenceUtil.getString(context, "sex", CommonUtil.preName);
	}
	public void setSex(Context context, String sex) {
		SharedPreferenceUtil.saveString(context, "sex", sex, CommonUtil.preName);
	}
	/**
	 * The access token and its expiration are kept as separate keys, and nothing here compares the
	 * two.
	 */
	public String getAccessToken(Context context) {
		return SharedPreferenceUtil.getString(context, "accessToken", CommonUtil.preName);
	}
	public void setAccessToken(Context context, String accessToken) {
		SharedPreferenceUtil.saveString(context, "accessToken", accessToken, CommonUtil.preName);
	}
	public String  getOpenId(Context context) {
		return SharedPreferenceUtil.getString(context, "openId", CommonUtil.preName);
	}
	public void setOpenId(Context context, String openId) {
		SharedPreferenceUtil.saveString(context, "openId", openId, CommonUtil.preName);
	}
	public String getIconUrl(Context context) {
		return SharedPreferenceUtil.getString(context, "iconUrl", CommonUtil.preName);
	}
	public void setIconUrl(Context context, String iconUrl) {
		SharedPreferenceUtil.saveString(context, "iconUrl", iconUrl, CommonUtil.preName);
	}
	public String getUid(Context context) {
		return SharedPreferenceUtil.getString(context, "uid", CommonUtil.preName);
	}
	public void setUid(Context context, String uid) {
		SharedPreferenceUtil.saveString(context, "uid", uid, CommonUtil.preName);
	}
	public String getExpiration(Context context) {
		return SharedPreferenceUtil.getString(context, "expiration", CommonUtil.preName);
	}
	public void setExpiration(Context context, String expiration) {
		SharedPreferenceUtil.saveString(context, "expiration", expiration, CommonUtil.preName);
	}
	
	
}
